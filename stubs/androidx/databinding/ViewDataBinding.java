package androidx.databinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding's ViewDataBinding (the data-binding runtime is not served
 * here). It only keeps the root view; the screens' binding classes find their views themselves.
 */
public class ViewDataBinding {

    private final View root;

    public ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
