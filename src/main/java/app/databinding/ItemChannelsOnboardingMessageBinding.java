/*
 * Binds a layout whose root LinearLayoutCompat holds one id'd text view, txt_message, and passes
 * it to ItemMessageBaseBinding as messageText. Construction runs in two steps. The public
 * constructor fills a two-slot array through mapBindings. The private one casts slot 1, stores
 * slot 0, clears its tag, registers the binding on the root and schedules a pass with
 * invalidateAll. The layout has no variables, so a pass only resets dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.R;

    public class ItemChannelsOnboardingMessageBinding extends ItemMessageBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        private long dirtyFlags = -1;

        static {
            // Slot 1 is the only id'd view; slot 0 is kept for the root.
            sViewsWithIds.put(R.id.txt_message, 1);
        }

        public ItemChannelsOnboardingMessageBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
        }

        private ItemChannelsOnboardingMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // txt_message must be an AppCompatTextView or a subclass of it; a view of another type
            // throws ClassCastException here.
            super(bindingComponent, root, 0, (AppCompatTextView) bindings[1]
            );
            this.mboundView0 = (LinearLayoutCompat) bindings[0];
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
