/*
 * Finds the onboarding screen's done button, page ViewPager and circle indicator by id once in the
 * constructor; an id missing from the layout leaves its field null.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import me.relex.circleindicator.CircleIndicator;

public class ActivityOnboardingBinding extends ViewDataBinding {
    public final View btnDone;
    public final ViewPager viewPager;
    public final CircleIndicator indicator;

    public ActivityOnboardingBinding(View root) {
        super(root);
        btnDone = root.findViewById(R.id.btn_done);
        viewPager = root.findViewById(R.id.view_pager);
        indicator = root.findViewById(R.id.indicator);
    }
}
