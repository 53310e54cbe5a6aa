package unnamed;

import com.valleria.bestrecorderformusic.model.Audio;

import java.util.List;

/**
 * Callback that receives a list of audio items.
 */
public interface AudioListListener extends BaseCallback {

	/**
	 * Receives the whole list in a single call, not item by item.
	 */
	void onAudioList(List<Audio> audios);
}
