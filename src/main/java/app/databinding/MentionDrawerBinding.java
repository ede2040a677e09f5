/*
 * Builds a MentionDrawerBaseBinding from a layout rooted in a LinearLayoutCompat with five id'd
 * views. mapBindings fills a six-slot array, with the root at slot 0 and the ids at the slots
 * listed in sViewsWithIds. The private constructor casts those slots to the base types, stores the
 * root, clears its tag, tags the root with this binding and calls invalidateAll. Later passes only
 * reset dirtyFlags, since nothing is bound from variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

import app.R;

    public class MentionDrawerBinding extends MentionDrawerBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        private long dirtyFlags = -1;

        static {
            sViewsWithIds.put(R.id.ib_close_drawer, 1);
            sViewsWithIds.put(R.id.ll_mention_view, 2);
            sViewsWithIds.put(R.id.tv_mention, 3);
            sViewsWithIds.put(R.id.tv_mention_count, 4);
            sViewsWithIds.put(R.id.rv_entities, 5);
        }

        public MentionDrawerBinding(DataBindingComponent bindingComponent, View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
        }

        private MentionDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The base takes its arguments in the order close button, layout, list, text, count,
            // so the slots are read as 1, 2, 5, 3, 4. rv_entities, at slot 5, is therefore read
            // third.
            super(bindingComponent, root, 0, (AppCompatImageButton) bindings[1]
                    , (LinearLayoutCompat) bindings[2]
                    , (ExpandableRecyclerView) bindings[5]
                    , (AppCompatTextView) bindings[3]
                    , (AppCompatTextView) bindings[4]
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
            // Returns false for every field change, because this binding registers no observables;
            // its local field count is 0.
            return false;
        }
    

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
