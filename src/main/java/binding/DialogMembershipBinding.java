/*
 * Binds a membership dialog layout of plan cards, a feature list and many text views, handing 32
 * views to the base class's constructor in a fixed order. The static table numbers the views, and
 * the public constructor collects them into an array of that size plus the root. The private
 * constructor casts each slot to its widget type. Nothing is bound by expression: the dirty flag
 * only records that a rebind is pending, set by invalidateAll and cleared by executeBindings.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.targetbatch.courses.R;

/**
 * The data-binding implementation for layout dialog_membership and DialogMembershipBinding, which the data-binding
 * compiler writes in a normal build: it maps the layout's views onto the base class's fields.
 */
public class DialogMembershipBinding extends app.binding.DialogMembershipBinding {
    /**
     * Slot numbers run from 1 to 32 with no gaps, and the root holds slot 0. Each number must
     * match its argument position in the constructor below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The four plan cards take slots 1 to 4 and reach the base class as MaterialCardViews.
        sViewsWithIds.put(R.id.card_plan_one, 1);
        sViewsWithIds.put(R.id.card_plan_two, 2);
        sViewsWithIds.put(R.id.card_plan_three, 3);
        sViewsWithIds.put(R.id.card_plan_four, 4);
        sViewsWithIds.put(R.id.layout_plans, 5);
        sViewsWithIds.put(R.id.img_close, 6);
        sViewsWithIds.put(R.id.layout_content, 7);
        sViewsWithIds.put(R.id.root_layout, 8);
        // Slot 9 is the feature list, the only RecyclerView here.
        sViewsWithIds.put(R.id.rv_features, 9);
        // Slots 10 to 32 are all cast to AppCompatTextView below.
        sViewsWithIds.put(R.id.txt_title, 10);
        sViewsWithIds.put(R.id.txt_subtitle, 11);
        sViewsWithIds.put(R.id.txt_price, 12);
        sViewsWithIds.put(R.id.txt_old_price, 13);
        sViewsWithIds.put(R.id.txt_discount, 14);
        sViewsWithIds.put(R.id.txt_duration, 15);
        sViewsWithIds.put(R.id.txt_benefit_one, 16);
        sViewsWithIds.put(R.id.txt_benefit_two, 17);
        sViewsWithIds.put(R.id.txt_benefit_three, 18);
        sViewsWithIds.put(R.id.txt_benefit_four, 19);
        sViewsWithIds.put(R.id.txt_footer, 20);
        sViewsWithIds.put(R.id.txt_button, 21);
        sViewsWithIds.put(R.id.txt_note, 22);
        sViewsWithIds.put(R.id.txt_badge, 23);
        sViewsWithIds.put(R.id.txt_total, 24);
        sViewsWithIds.put(R.id.txt_savings, 25);
        sViewsWithIds.put(R.id.txt_tagline, 26);
        sViewsWithIds.put(R.id.txt_caption, 27);
        sViewsWithIds.put(R.id.txt_hint, 28);
        sViewsWithIds.put(R.id.txt_legal, 29);
        sViewsWithIds.put(R.id.txt_footnote, 30);
        sViewsWithIds.put(R.id.txt_status, 31);
        sViewsWithIds.put(R.id.txt_expiry, 32);
    }

    /**
     * The flag starts nonzero, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public DialogMembershipBinding(DataBindingComponent bindingComponent, View root) {
        // 33 slots: 32 ids plus the root. Adding an id means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, null, sViewsWithIds));
    }

    private DialogMembershipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout's real widget type, or construction throws
        // ClassCastException. The order must also match the base class's parameters.
        super(bindingComponent, root, 0,
                (com.google.android.material.card.MaterialCardView) bindings[1],
                (com.google.android.material.card.MaterialCardView) bindings[2],
                (com.google.android.material.card.MaterialCardView) bindings[3],
                (com.google.android.material.card.MaterialCardView) bindings[4],
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[5],
                (androidx.appcompat.widget.AppCompatImageView) bindings[6],
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[7],
                (android.widget.RelativeLayout) bindings[8],
                (androidx.recyclerview.widget.RecyclerView) bindings[9],
                (androidx.appcompat.widget.AppCompatTextView) bindings[10],
                (androidx.appcompat.widget.AppCompatTextView) bindings[11],
                (androidx.appcompat.widget.AppCompatTextView) bindings[12],
                (androidx.appcompat.widget.AppCompatTextView) bindings[13],
                (androidx.appcompat.widget.AppCompatTextView) bindings[14],
                (androidx.appcompat.widget.AppCompatTextView) bindings[15],
                (androidx.appcompat.widget.AppCompatTextView) bindings[16],
                (androidx.appcompat.widget.AppCompatTextView) bindings[17],
                (androidx.appcompat.widget.AppCompatTextView) bindings[18],
                (androidx.appcompat.widget.AppCompatTextView) bindings[19],
                (androidx.appcompat.widget.AppCompatTextView) bindings[20],
                (androidx.appcompat.widget.AppCompatTextView) bindings[21],
                (androidx.appcompat.widget.AppCompatTextView) bindings[22],
                (androidx.appcompat.widget.AppCompatTextView) bindings[23],
                (androidx.appcompat.widget.AppCompatTextView) bindings[24],
                (androidx.appcompat.widget.AppCompatTextView) bindings[25],
                (androidx.appcompat.widget.AppCompatTextView) bindings[26],
                (androidx.appcompat.widget.AppCompatTextView) bindings[27],
                (androidx.appcompat.widget.AppCompatTextView) bindings[28],
                (androidx.appcompat.widget.AppCompatTextView) bindings[29],
                (androidx.appcompat.widget.AppCompatTextView) bindings[30],
                (androidx.appcompat.widget.AppCompatTextView) bindings[31],
                (androidx.appcompat.widget.AppCompatTextView) bindings[32]);
        ((View) bindings[0]).setTag(null);
        // Lets the binding be recovered from the root view after inflation.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The base class schedules the rebind; executeBindings runs later, not here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The read takes the same lock as the writes, so a read on another thread sees the
            // latest flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so any id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only marks the pending rebind as done; no view is touched.
            mDirtyFlags = 0;
        }
    }
}
