/*
 * Fills ReactionButtonBinding's button, icon, container, label and count views from the
 * item_reactions_flow layout and tracks whether a rebind is pending. The public constructor
 * gathers the views by id with mapBindings, and the private one casts each slot to its widget type
 * for the base class. The layout binds no variables, so setVariable rejects every id,
 * onFieldChange reports nothing and executeBindings just clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.targetbatch.courses.R;

/**
 * The data-binding implementation for layout item_reactions_flow and ReactionButtonBinding, which the data-binding
 * compiler writes in a normal build: it maps the layout's views onto the base class's fields.
 */
public class ReactionsFlowBinding extends app.databinding.ReactionButtonBinding {
    /**
     * View id to bindings-array slot. Slot 0 is the root, so the five ids use 1 to 5 and the array
     * has 6 entries.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reaction_button, 1);
        sViewsWithIds.put(R.id.reaction_icon, 2);
        sViewsWithIds.put(R.id.reaction_container, 3);
        sViewsWithIds.put(R.id.reaction_label, 4);
        sViewsWithIds.put(R.id.reaction_count, 5);
    }

    private long mDirtyFlags = -1;

    public ReactionsFlowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ReactionsFlowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.google.android.material.button.MaterialButton) bindings[1],
                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[3],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[5]);
        ((View) bindings[0]).setTag(null);
        // Clearing the layout tag and then setting the root tag stores this binding on the root,
        // so the data-binding library can find it again from the view.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
