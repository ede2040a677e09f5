/*
 * Binds a layout whose only named view is a WebView and passes that view to the base class's
 * constructor. The layout has no variables or expressions, so its binding work comes down to a
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.targetbatch.courses.R;

/**
 * The data-binding implementation for layout custom_webview_fragment and CustomWebviewFragmentBinding, which the data-binding
 * compiler writes in a normal build: it maps the layout's views onto the base class's fields.
 */
public class CustomWebviewFragmentBinding extends app.binding.CustomWebviewFragmentBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 1);
    }

    private long mDirtyFlags = -1;

    public CustomWebviewFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the web view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private CustomWebviewFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, says the binding observes no fields.
        super(bindingComponent, root, 0,
                (android.webkit.WebView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings, because the flag
            // starts at -1 and invalidateAll sets it to 1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
