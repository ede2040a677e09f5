/*
 * Concrete data binding for the add-review form. The constructor maps the inflated tree into a
 * nine-slot array, hands slots 1 to 8 to ReviewFormBaseBinding as the rating, text, button and
 * progress views, and keeps slot 0 as the RelativeLayout root. Its dirty-flag logic tracks a
 * single bit: invalidateAll sets it, executeBindings clears it, and no view is written along the
 * way.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;
import com.targetbatch.courses.R;

public class AddReviewBinding extends ReviewFormBaseBinding {
    /**
     * Maps each child's view id to its slot in the bindings array. The numbers must match the
     * casts in the private constructor: for example, add_review_edit_text is slot 4 and is cast to
     * AppCompatEditText.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.ll_rating_submitted, 1);
        viewIds.put(R.id.ll_rating, 2);
        viewIds.put(R.id.add_user_rating_bar, 3);
        viewIds.put(R.id.add_review_edit_text, 4);
        viewIds.put(R.id.txt_error, 5);
        viewIds.put(R.id.btn_cancel, 6);
        viewIds.put(R.id.post_review_button, 7);
        viewIds.put(R.id.progress_bar, 8);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public AddReviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIds));
    }
    private AddReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatEditText) bindings[4]
            , (RatingStarView) bindings[3]
            , (MaterialButton) bindings[6]
            , (LinearLayoutCompat) bindings[2]
            , (LinearLayoutCompat) bindings[1]
            , (MaterialButton) bindings[7]
            , (ProgressBar) bindings[8]
            , (AppCompatTextView) bindings[5]
            );
        // Slot 0 is the root. Clearing its tag removes the marker that mapBindings used to find
        // it.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
