/*
 * Builds a ChannelBinding from a layout rooted in a LinearLayoutCompat that holds a title text
 * view and a RecyclerView. The public constructor gathers three slots through mapBindings. The
 * private one passes slot 2 and then slot 1 to the ChannelBinding constructor, stores the root,
 * tags it with this binding and schedules a first pass. That pass only clears the dirty flag,
 * since the layout binds no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

    public class OnboardingChannelsBinding extends ChannelBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.txt_channel_title, 1);
            sViewsWithIds.put(R.id.rv_onboarding, 2);
        }

        public OnboardingChannelsBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
        }

        private OnboardingChannelsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The RecyclerView from slot 2 goes before the title from slot 1, in the order the
            // ChannelBinding constructor takes them. Neither view gets an adapter here.
            super(bindingComponent, root, 0, (RecyclerView) bindings[2]
                    , (AppCompatTextView) bindings[1]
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
    

    /**
     * Returns false for any id, so setting a variable on this binding never takes effect.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
