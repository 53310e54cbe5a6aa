/*
 * Finds the settings screen's rows and their value labels and toggle icons by id once in the
 * constructor and exposes them as public final fields; an id missing from the layout leaves its
 * field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivitySettingBinding extends ViewDataBinding {

    public final View ivBack;
    public final View layoutFormat;
    /**
     * The format, sample rate and bit rate labels are typed only as View, so setting their text
     * needs a cast to TextView.
     */
    public final View tvFormat;
    public final View layoutSampleRate;
    public final View tvSampleRate;
    public final View layoutBitrate;
    public final View tvBitrate;
    public final View layoutStatusBar;
    /**
     * Each toggle row pairs a clickable layout with an ImageView; their names match AppPrefs'
     * status-bar, second and third toggle flags.
     */
    public final ImageView ivStatusBar;
    public final View layoutSecondToggle;
    public final ImageView ivSecondToggle;
    public final View layoutThirdToggle;
    public final ImageView ivThirdToggle;
    /**
     * The hidden section and the policy, rate, share and more-apps rows are plain Views, enough
     * for click listeners and visibility.
     */
    public final View layoutHiddenSection;
    public final View layoutPolicy;
    public final View layoutRate;
    public final View layoutShare;
    public final View layoutMoreApps;

    public ActivitySettingBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        layoutFormat = root.findViewById(R.id.layout_format);
        tvFormat = root.findViewById(R.id.tv_format);
        layoutSampleRate = root.findViewById(R.id.layout_sample_rate);
        tvSampleRate = root.findViewById(R.id.tv_sample_rate);
        layoutBitrate = root.findViewById(R.id.layout_bitrate);
        tvBitrate = root.findViewById(R.id.tv_bitrate);
        layoutStatusBar = root.findViewById(R.id.layout_status_bar);
        ivStatusBar = root.findViewById(R.id.iv_status_bar);
        layoutSecondToggle = root.findViewById(R.id.layout_second_toggle);
        ivSecondToggle = root.findViewById(R.id.iv_second_toggle);
        layoutThirdToggle = root.findViewById(R.id.layout_third_toggle);
        ivThirdToggle = root.findViewById(R.id.iv_third_toggle);
        layoutHiddenSection = root.findViewById(R.id.layout_hidden_section);
        layoutPolicy = root.findViewById(R.id.layout_policy);
        layoutRate = root.findViewById(R.id.layout_rate);
        layoutShare = root.findViewById(R.id.layout_share);
        layoutMoreApps = root.findViewById(R.id.layout_more_apps);
    }
}
