package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_transparent, which has no views to find.
 */
public class ActivityTransparentBinding extends ViewDataBinding {

    public ActivityTransparentBinding(View root) {
        super(root);
    }
}
