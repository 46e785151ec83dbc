// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not served): holds the bound root.
package androidx.databinding;

import android.view.View;

/**
 * Base of the binding classes: the root view of the bound layout.
 */
public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
