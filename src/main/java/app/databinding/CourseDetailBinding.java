/*
 * Builds a CourseDetailBaseBinding from a layout whose root is a LinearLayoutCompat. Nine id'd
 * views are numbered 1 to 9 in sViewsWithIds, collected by mapBindings into a ten-slot array, and
 * cast to the types the base constructor expects. After storing the root, the constructor tags it
 * with this binding and calls invalidateAll. executeBindings then only clears the dirty flag,
 * since the layout binds no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import app.R;

    public class CourseDetailBinding extends CourseDetailBaseBinding {
        private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        private final LinearLayoutCompat mboundView0;

        private long dirtyFlags = -1;

        static {
            // The slot numbers only link an id to an array index. The private constructor reads
            // the slots back in the base's parameter order, so changing a number here means
            // changing the matching cast too.
            sViewsWithIds.put(R.id.tool_bar, 1);
            sViewsWithIds.put(R.id.txt_emoji, 2);
            sViewsWithIds.put(R.id.txt_title, 3);
            sViewsWithIds.put(R.id.txt_course_name, 4);
            sViewsWithIds.put(R.id.txt_description, 5);
            sViewsWithIds.put(R.id.txt_created_at, 6);
            sViewsWithIds.put(R.id.switch_notifications, 7);
            sViewsWithIds.put(R.id.tab_layout, 8);
            sViewsWithIds.put(R.id.view_pager, 9);
        }

        public CourseDetailBinding(DataBindingComponent bindingComponent, View root) {
            // Ten slots: the root at 0 plus the nine ids.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
        }

        private CourseDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slots are read out of numeric order to fit the base parameters. Slot 7
            // (switch_notifications) goes first as notificationsSwitch and slot 1 (tool_bar) goes
            // third as toolBar. Slots 4, 6, 5, 2 and 3 then fill the five text views, from course
            // name to title, and slot 9 ends the list.
            super(bindingComponent, root, 0, (SwitchMaterial) bindings[7]
                    , (TabLayout) bindings[8]
                    , (Toolbar) bindings[1]
                    , (AppCompatTextView) bindings[4]
                    , (AppCompatTextView) bindings[6]
                    , (AppCompatTextView) bindings[5]
                    , (AppCompatTextView) bindings[2]
                    , (AppCompatTextView) bindings[3]
                    , (ViewPager) bindings[9]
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
