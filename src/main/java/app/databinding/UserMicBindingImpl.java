/*
 * Binds a user mic tile layout that has no variables. mapBindings gathers the LinearLayoutCompat
 * root and six views with ids into a seven-slot array, and the six views go to UserMicBinding. The
 * constructor's invalidateAll schedules one rebind. executeBindings only resets mDirtyFlags, so
 * after that pass hasPendingBindings returns false until invalidateAll is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

public class UserMicBindingImpl extends UserMicBinding {

    /**
     * Slot 0 is left for the root, so six ids give an array of size 7.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_user, 1);
        sViewsWithIds.put(R.id.txt_initials, 2);
        sViewsWithIds.put(R.id.card_mic, 3);
        sViewsWithIds.put(R.id.iv_mic, 4);
        sViewsWithIds.put(R.id.mic_anim, 5);
        sViewsWithIds.put(R.id.txt_name, 6);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    private long mDirtyFlags = -1L;

    public UserMicBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private UserMicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders the slots to fit the superclass parameters: bindings[3] (card_mic) becomes
        // micCard, [4] (iv_mic) micIcon, [1] (iv_user) userImage, [5] (mic_anim) micAnimation, [2]
        // (txt_initials) initialsText and [6] (txt_name) nameText.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is set, so hasPendingBindings() reports true until executeBindings() clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // no variables to bind; only the dirty flags are reset
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the 0 passed as localFieldCount means no observable is being
        // watched.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
