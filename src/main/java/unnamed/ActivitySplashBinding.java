/*
 * Finds the splash screen's start and continue buttons, policy link, continue and loading layouts
 * and tips label by id once in the constructor; a missing id leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivitySplashBinding extends ViewDataBinding {
    public final View btnStart;
    public final View btnContinue;
    public final View tvPolicy;
    public final View layoutContinue;
    public final View layoutLoading;
    /**
     * The only TextView here, so a tip can be set as text without a cast.
     */
    public final TextView tvTips;

    public ActivitySplashBinding(View root) {
        super(root);
        btnStart = root.findViewById(R.id.btn_start);
        btnContinue = root.findViewById(R.id.btn_continue);
        tvPolicy = root.findViewById(R.id.tv_policy);
        layoutContinue = root.findViewById(R.id.layout_continue);
        layoutLoading = root.findViewById(R.id.layout_loading);
        tvTips = root.findViewById(R.id.tv_tips);
    }
}
