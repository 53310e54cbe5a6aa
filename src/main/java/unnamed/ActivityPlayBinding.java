/*
 * Finds the playback screen's controls, seek bar, time label, visualizer and ad container by id
 * once in the constructor; an id missing from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valleria.bestrecorderformusic.view.widget.VisualizerView;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivityPlayBinding extends ViewDataBinding {
    public final ImageView btnPlay;
    public final View btnPrev;
    public final View btnBack;
    public final View btnNext;
    public final View btnShare;
    public final View btnEdit;
    /**
     * A SeekBar and a TextView, so progress and the current time can be set without casts.
     */
    public final SeekBar seekBar;
    public final TextView tvCurrentTime;
    /**
     * Typed as VisualizerView, so setAudioSessionId can be called on it directly.
     */
    public final VisualizerView visualizer;
    public final ViewGroup adContainer;

    public ActivityPlayBinding(View root) {
        super(root);
        btnPlay = root.findViewById(R.id.btn_play);
        btnPrev = root.findViewById(R.id.btn_prev);
        btnBack = root.findViewById(R.id.btn_back);
        btnNext = root.findViewById(R.id.btn_next);
        btnShare = root.findViewById(R.id.btn_share);
        btnEdit = root.findViewById(R.id.btn_edit);
        seekBar = root.findViewById(R.id.seek_bar);
        tvCurrentTime = root.findViewById(R.id.tv_current_time);
        visualizer = root.findViewById(R.id.visualizer);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
