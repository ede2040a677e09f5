/*
 * Binding for a single card form item: a title, a card, a text input and an error line. It maps
 * four ids into a five-slot array and passes slots 2, 3, 4 and 1 to BillingDetailsItemBinding. It
 * keeps a dirty flag that invalidateAll sets, executeBindings clears and hasPendingBindings reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.targetbatch.courses.R;

public class CardFormBinding extends BillingDetailsItemBinding {

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    private final LinearLayoutCompat mboundView0;

    // View IDs mapped to their index in the bindings array
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.txt_title, 1);
        sViewsWithIds.put(R.id.card_main, 2);
        sViewsWithIds.put(R.id.edt, 3);
        sViewsWithIds.put(R.id.txt_error, 4);
    }

    public CardFormBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the root slot plus txt_title, card_main, edt and txt_error; null means no included
        // layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private CardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed out of index order (2, 3, 4, 1) to match the superclass parameters.
        // Changing either side alone shifts views into the wrong fields.
        super(bindingComponent, root, 0, (MaterialCardView) bindings[2], (TextInputEditText) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[1]);
        this.mDirtyFlags = -1L;
        // The root must be a LinearLayoutCompat, or this cast throws.
        LinearLayoutCompat bind = (LinearLayoutCompat) bindings[0];
        this.mboundView0 = bind;
        bind.setTag(null);
        setRootTag(root);
        // Any nonzero flag means a rebind is pending. invalidateAll() replaces the initial -1 with 1 and
        // schedules one.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
