/*
 * Looks up the recording screen's views by id once in the constructor and exposes them as public
 * final fields; an id missing from the inflated layout leaves its field null, and nothing is
 * looked up again later.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valleria.bestrecorderformusic.view.widget.WaveView;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivityMainBinding extends ViewDataBinding {

    public final ViewGroup adContainer;
    /**
     * Typed as ImageView, unlike the plain View buttons, so callers can change its image without a
     * cast.
     */
    public final ImageView btnPauseResume;
    public final View btnSave;
    public final View btnStart;
    public final View btnDelete;
    public final View btnListFile;
    public final View btnSetting;
    public final View btnHidden;
    public final View btnSchedule;
    /**
     * The three layout fields are groups of views typed only as View, enough to show or hide them.
     */
    public final View layoutControls;
    public final View layoutRecordActions;
    public final View layoutIdle;
    /**
     * A TextView, so the elapsed time can be set as text directly.
     */
    public final TextView tvTime;
    /**
     * Typed as WaveView, so addAmplitude, clear and setChunkColor can be called on it directly.
     */
    public final WaveView waveView;

    public ActivityMainBinding(View root) {
        super(root);
        adContainer = root.findViewById(R.id.ad_container);
        btnPauseResume = root.findViewById(R.id.btn_pause_resume);
        btnSave = root.findViewById(R.id.btn_save);
        btnStart = root.findViewById(R.id.btn_start);
        btnDelete = root.findViewById(R.id.btn_delete);
        btnListFile = root.findViewById(R.id.btn_list_file);
        btnSetting = root.findViewById(R.id.btn_setting);
        btnHidden = root.findViewById(R.id.btn_hidden);
        btnSchedule = root.findViewById(R.id.btn_schedule);
        layoutControls = root.findViewById(R.id.layout_controls);
        layoutRecordActions = root.findViewById(R.id.layout_record_actions);
        layoutIdle = root.findViewById(R.id.layout_idle);
        tvTime = root.findViewById(R.id.tv_time);
        waveView = root.findViewById(R.id.wave_view);
    }
}
