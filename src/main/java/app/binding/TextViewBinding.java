/*
 * Binds a layout whose root is itself the single text view, passing slot 0 of a one-slot array to
 * AbstractTextViewBinding as label. It has no variables or observed fields, so its dirty flags
 * only record whether the pass scheduled at construction has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class TextViewBinding extends AbstractTextViewBinding  {
    
    private static final SparseIntArray viewIdMap = null;
    
    
    
    
    private long dirtyFlags = -1;
    
    
    

    public TextViewBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        // With no ID map and a count of 1, mapBindings fills only the root slot.
        this(dataBindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, root, 1, null, viewIdMap));

    }
    
    private TextViewBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] viewIds) {
        super(dataBindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[0]
                );
        // The label is also the root, so its tag is cleared before setRootTag stores this binding
        // on it.
        this.label.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
