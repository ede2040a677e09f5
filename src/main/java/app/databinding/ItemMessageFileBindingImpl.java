/*
 * Finds the views of a file attachment row in an inflated tree and passes them to
 * ItemMessageFileBinding, with no variables or observable fields to bind. The id table drives
 * ViewDataBinding.mapBindings, and the private constructor casts and stores each slot. A dirty
 * flag tracks whether a binding pass, which only clears that flag, is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class ItemMessageFileBindingImpl extends ItemMessageFileBinding  {

    /**
     * Slots 1 to 13 hold the views with these ids and slot 0 holds the root layout, which is why
     * the public constructor asks for 14 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_image, 1);
        sViewsWithIds.put(R.id.iv_image, 2);
        sViewsWithIds.put(R.id.card_video, 3);
        sViewsWithIds.put(R.id.iv_thumbnail, 4);
        sViewsWithIds.put(R.id.txt_duration, 5);
        sViewsWithIds.put(R.id.card_other_attachments, 6);
        sViewsWithIds.put(R.id.iv_file_icon, 7);
        sViewsWithIds.put(R.id.txt_file_name, 8);
        sViewsWithIds.put(R.id.txt_file_size, 9);
        sViewsWithIds.put(R.id.card_audio, 10);
        sViewsWithIds.put(R.id.ib_play_pause, 11);
        sViewsWithIds.put(R.id.audio_seekbar, 12);
        sViewsWithIds.put(R.id.txt_audio_duration, 13);
    }
    @NonNull
    private final LinearLayoutCompat rootLayout;

        /**
         * -1 means pending until the constructor's invalidateAll sets bit 0; executeBindings sets
         * it back to 0.
         */
        private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    public ItemMessageFileBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    /**
     * Casts follow ItemMessageFileBinding's parameter order: the seek bar from slot 12, then the
     * audio card from slot 10, the image card from slot 1 and so on. Swapping two entries of the
     * same type would silently assign the wrong view, while a type mismatch throws
     * ClassCastException.
     */
    private ItemMessageFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            );
        // Takes the root from slot 0. Its tag is cleared and setRootTag links this binding to the
        // root view before the first rebind is requested.
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0 under the lock and schedules a rebind; hasPendingBindings reports true until
     * executeBindings runs.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a local field count of 0 nothing is observed, and setVariable below rejects every id
     * because the layout has no variables.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
