/*
 * Binds a resume-learning prompt with two buttons, a progress bar, and title and subtitle text,
 * none of them driven by variables. IDs map to slots 1 to 5 and the RelativeLayout root fills slot
 * 0 of the six-slot array. The views are passed to AbstractResumeLearningBinding. Construction
 * schedules one pass whose only effect is clearing the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.targetbatch.courses.R;

public class ResumeLearningBinding extends AbstractResumeLearningBinding  {
    
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.txt_title, 1);
        viewIdMap.put(R.id.txt_sub_title, 2);
        viewIdMap.put(R.id.btn_cancel, 3);
        viewIdMap.put(R.id.btn_resume_learning, 4);
        viewIdMap.put(R.id.progress_bar, 5);
    }
    
    
    private final android.widget.RelativeLayout root;
    private long dirtyFlags = -1;
    
    
    

    public ResumeLearningBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, root, 6, null, viewIdMap));

    }
    
    private ResumeLearningBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] viewIds) {
        // The order passed up is cancel button (slot 3), resume button (4), progress bar (5),
        // subtitle (2), then title (1); a change to the superclass parameter order must be matched
        // here.
        super(dataBindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) viewIds[3]
                , (com.google.android.material.button.MaterialButton) viewIds[4]
                , (android.widget.ProgressBar) viewIds[5]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[2]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[1]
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
            // Assigned rather than OR-ed, since one bit covers the only state there is: a pass has
            // not yet run.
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
        // No expressions exist, so this pass only zeroes the flags, after which
        // hasPendingBindings() returns false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
