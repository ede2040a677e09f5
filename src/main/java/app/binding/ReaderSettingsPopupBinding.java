/*
 * Concrete data binding for the reader settings popup, which collects the popup's views into an
 * array of 22 slots. The static viewIdMap gives each child ID a slot from 1 to 21, and mapBindings
 * fills the array with the RelativeLayout root in slot 0. The private constructor casts each slot
 * to the type BaseReaderSettingsPopupBinding expects. No variables or fields are bound, so
 * dirtyFlags only records whether the rebind requested at construction has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public class ReaderSettingsPopupBinding extends BaseReaderSettingsPopupBinding  {

    /**
     * Maps child IDs to array slots for mapBindings; the static block fills it during class
     * initialisation, before any instance is built.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, with all bits set, so the binding reads as pending until executeBindings first
     * runs.
     */
    private long dirtyFlags = -1;

    public ReaderSettingsPopupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: slot 0 for the root plus the 21 IDs in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIdMap));
    }
    private ReaderSettingsPopupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are listed in the base constructor's parameter order, not slot order. For example,
        // black_background maps to slot 18, so bindings[18] becomes blackBackgroundCard, and slot
        // 0 becomes rootLayout. A slot number changed in viewIdMap must be changed here too.
        super(bindingComponent, root, 0
            , (MaterialCardView) bindings[18]
            , (MaterialButton) bindings[20]
            , (MaterialButton) bindings[21]
            , (Button) bindings[7]
            , (AppCompatTextView) bindings[3]
            , (Button) bindings[9]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (ImageView) bindings[13]
            , (ImageView) bindings[12]
            , (ImageView) bindings[11]
            , (ImageView) bindings[10]
            , (LinearLayoutCompat) bindings[1]
            , (LinearLayoutCompat) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (MaterialCardView) bindings[19]
            , (TextView) bindings[8]
            , (AppCompatSeekBar) bindings[6]
            , (AppCompatTextView) bindings[16]
            , (AppCompatTextView) bindings[5]
            , (MaterialCardView) bindings[17]);
        // rootLayout is set from slot 0 by the base constructor, so it is only usable after super
        // returns. Its tag is cleared before setRootTag registers this binding on the root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    static {
        viewIdMap.put(R.id.ll_bg, 1);
        viewIdMap.put(R.id.popup_heading, 2);
        viewIdMap.put(R.id.font_size_label, 3);
        viewIdMap.put(R.id.ll_text_size, 4);
        viewIdMap.put(R.id.txt_text_size, 5);
        viewIdMap.put(R.id.text_size_seek_bar, 6);
        viewIdMap.put(R.id.decrease_font_btn, 7);
        viewIdMap.put(R.id.text_size_label, 8);
        viewIdMap.put(R.id.increase_font_btn, 9);
        viewIdMap.put(R.id.line_height_small, 10);
        viewIdMap.put(R.id.line_height_medium, 11);
        viewIdMap.put(R.id.line_height_large, 12);
        viewIdMap.put(R.id.justify_left, 13);
        viewIdMap.put(R.id.justify, 14);
        viewIdMap.put(R.id.justify_center, 15);
        viewIdMap.put(R.id.theme_label, 16);
        viewIdMap.put(R.id.white_background, 17);
        viewIdMap.put(R.id.black_background, 18);
        viewIdMap.put(R.id.sepia_background, 19);
        viewIdMap.put(R.id.btn_cancel, 20);
        viewIdMap.put(R.id.btn_resume_learning, 21);
    }

    /**
     * Sets bit 0x1 under the lock, so hasPendingBindings on another thread sees it, then schedules
     * executeBindings through requestRebind.
     */
    public void invalidateAll() {
        synchronized(this)  {
            dirtyFlags= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; no view is updated, because no expressions are bound here.
        synchronized(this){
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange( int index, Object bindable, int on ) {
        boolean updatedMarkDirty = false;
        return updatedMarkDirty;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every ID, so no variable is accepted.
        return false;
    }
}
