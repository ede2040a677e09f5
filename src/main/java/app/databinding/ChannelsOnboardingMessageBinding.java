/*
 * Binds a layout whose root LinearLayoutCompat holds one id'd text view, txt_message, and hands
 * that view to ItemChannelsOnboardingBinding as messageText. The public constructor collects the
 * views, and the private one casts and stores them. It then tags the root with this binding and
 * calls invalidateAll to schedule a first pass. The layout has no variables or observed fields, so
 * each pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.R;

    public class ChannelsOnboardingMessageBinding extends ItemChannelsOnboardingBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        /**
         * Starts at -1, with every bit set, so it reads as pending until the constructor's
         * invalidateAll narrows it to 0x1 and executeBindings sets it to 0.
         */
        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.txt_message, 1);
        }

        public ChannelsOnboardingMessageBinding(DataBindingComponent bindingComponent, View root) {
            // Length 2 covers slot 0, which holds the root, and slot 1, which holds txt_message.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
        }

        private ChannelsOnboardingMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
