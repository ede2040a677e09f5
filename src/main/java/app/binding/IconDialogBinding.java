/*
 * Binds an icon dialog layout that declares no variables. Five views are found by ID, placed in a
 * six-slot array with the RelativeLayout root in slot 0, and passed to AbstractIconDialogBinding.
 * The dirty flags only track whether the one scheduled pass has run, and that pass changes no
 * view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.targetbatch.courses.R;

public class IconDialogBinding extends AbstractIconDialogBinding  {
    
    private static final SparseIntArray viewIdMap;
    static {
        // Slots 1 to 5 must stay distinct and below the count of 6 given to mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ic_icon_top, 1);
        viewIdMap.put(R.id.txt_title, 2);
        viewIdMap.put(R.id.txt_description, 3);
        viewIdMap.put(R.id.btn_submit, 4);
        viewIdMap.put(R.id.txt_cancel, 5);
    }
    
    
    private final android.widget.RelativeLayout root;
    private long dirtyFlags = -1;
    
    
    

    public IconDialogBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, root, 6, null, viewIdMap));

    }
    
    private IconDialogBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] viewIds) {
        // Casts follow the superclass parameter order: slot 4 (submit button) first, then icon 1,
        // cancel 5, description 3 and title 2.
        super(dataBindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) viewIds[4]
                , (androidx.appcompat.widget.AppCompatImageView) viewIds[1]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[5]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[3]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[2]
                );
        this.root = (android.widget.RelativeLayout) viewIds[0];
        this.root.setTag(null);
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
            // Set to one bit rather than OR-ed, since there is only one kind of change to record.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to redraw; clearing the flags makes hasPendingBindings() report false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
