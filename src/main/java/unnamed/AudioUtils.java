package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the recordings in RecordingStorage.
 */
public class AudioUtils extends BasePresenter<AudioListListener> {
    private final Handler mainHandler;

    public AudioUtils(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Scans off the main thread and answers on it, newest first. The list starts with one null
     * entry, which the list screen shows as an empty slot and the search screen drops.
     */
    public void loadAudioList(AudioListListener listener) {
        new Thread(() -> {
            List<Audio> audios = new ArrayList<>();
            File[] files = new File(RecordingStorage.DIRECTORY).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        audios.add(new Audio(file.lastModified(), file.getAbsolutePath(), getDuration(file)));
                    }
                }
            }
            Collections.sort(audios, (a, b) -> Long.compare(b.getId(), a.getId()));
            audios.add(0, null);
            mainHandler.post(() -> listener.onAudioList(audios));
        }).start();
    }

    /**
     * The length of an audio file in milliseconds, 0 when it cannot be read.
     */
    public static long getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
