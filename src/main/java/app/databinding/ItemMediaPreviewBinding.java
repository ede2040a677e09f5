/*
 * Builds an ItemMediaBaseBinding from a layout whose root is a LinearLayoutCompat and which holds
 * an image view and two text views found by id. The public constructor gathers four slots, the
 * root plus three ids. The private one casts them in the order the base constructor takes them.
 * Afterwards the root is tagged with this binding, and invalidateAll schedules a pass that only
 * clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.R;

    public class ItemMediaPreviewBinding extends ItemMediaBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.iv_image, 1);
            sViewsWithIds.put(R.id.txt_title, 2);
            sViewsWithIds.put(R.id.txt_sub_title, 3);
        }

        public ItemMediaPreviewBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
        }

        private ItemMediaPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The base receives slot 1 (iv_image), then slot 3 (txt_sub_title), then slot 2
            // (txt_title). Because the slot numbers don't follow the argument order, change the
            // casts and the slot numbers together.
            super(bindingComponent, root, 0, (AppCompatImageView) bindings[1]
                    , (AppCompatTextView) bindings[3]
                    , (AppCompatTextView) bindings[2]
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
