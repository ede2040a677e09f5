/*
 * Builds a PostViewerBaseBinding from a layout with a RelativeLayout root and nine id'd views.
 * mapBindings collects them into ten slots, with the root at slot 0. The private constructor casts
 * each slot to the base parameter it belongs to, keeps the root, clears its tag, registers this
 * binding on the root and calls invalidateAll. The layout has no variables, so every pass only
 * clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.community.utils.CustomImageViewPager;

import app.R;

    public class PostViewerBinding extends PostViewerBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final RelativeLayout mboundView0;

        /**
         * Starts with all bits set. The constructor's invalidateAll narrows it to 0x1, and each
         * executeBindings resets it to 0, which is what hasPendingBindings reads.
         */
        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.ll_top, 1);
            sViewsWithIds.put(R.id.ib_back, 2);
            sViewsWithIds.put(R.id.iv_user, 3);
            sViewsWithIds.put(R.id.txt_initials, 4);
            sViewsWithIds.put(R.id.txt_name, 5);
            sViewsWithIds.put(R.id.txt_time, 6);
            sViewsWithIds.put(R.id.viewPagerMain, 7);
            sViewsWithIds.put(R.id.ib_prev, 8);
            sViewsWithIds.put(R.id.ib_next, 9);
        }

        public PostViewerBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
        }

        private PostViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slots are read in base parameter order, not slot order. Slot 2 (ib_back) becomes
            // backButton, 9 (ib_next) nextButton and 8 (ib_prev) previousButton. Slot 3 is the
            // user image and slot 1 the top layout. Slots 4, 5 and 6 are the initials, name and
            // time, and slot 7 (viewPagerMain) is the pager.
            super(bindingComponent, root, 0, (AppCompatImageButton) bindings[2]
                    , (AppCompatImageButton) bindings[9]
                    , (AppCompatImageButton) bindings[8]
                    , (AppCompatImageView) bindings[3]
                    , (LinearLayoutCompat) bindings[1]
                    , (AppCompatTextView) bindings[4]
                    , (AppCompatTextView) bindings[5]
                    , (AppCompatTextView) bindings[6]
                    , (CustomImageViewPager) bindings[7]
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
