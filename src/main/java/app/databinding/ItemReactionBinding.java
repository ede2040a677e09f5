/*
 * Builds an ItemReactionBaseBinding from a layout with a RelativeLayout root, a text view
 * txt_reaction and an image button ib_add_reaction. The public constructor fills a three-slot
 * array. The private one casts slot 2 and then slot 1 into the base, keeps the root, tags it with
 * this binding and schedules a pass. That pass has no variables to apply and only clears the dirty
 * flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import app.R;

    public class ItemReactionBinding extends ItemReactionBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final RelativeLayout mboundView0;

        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.txt_reaction, 1);
            sViewsWithIds.put(R.id.ib_add_reaction, 2);
        }

        public ItemReactionBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
        }

        private ItemReactionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slot 2, the button, goes first because the base takes addReactionButton before
            // reactionText, even though the slot numbers list txt_reaction first.
            super(bindingComponent, root, 0, (AppCompatImageButton) bindings[2]
                    , (AppCompatTextView) bindings[1]
            );
            this.mboundView0 = (RelativeLayout) bindings[0];
            this.mboundView0.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

        public void invalidateAll() {
            synchronized (this) {
                dirtyFlags = 0x1L;
            }
            requestRebind();
        }

        @Override
        protected void executeBindings() {
            synchronized (this) {
                dirtyFlags = 0L;
            }
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0L;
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
