/*
 * Binds the channel header layout. mapBindings walks the root once and fills a 29-slot array,
 * finding views by binding tag or through the id table. The private constructor casts each slot
 * and passes the results to MainActivityBinding in that constructor's parameter order. No
 * variables or observed fields are handled, so the only binding work is a dirty-flag cycle:
 * invalidateAll sets the flag and requests a rebind, hasPendingBindings reports it, and
 * executeBindings clears it. Each of these three methods locks on the binding instance.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChannelHeaderBinding extends MainActivityBinding  {

    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids fill slots 2 through 28. Slots 0 and 1 are not listed here, so mapBindings can fill
        // them only from binding tags on those views.
        sViewsWithIds = new SparseIntArray();
        // Slot 2 holds the root of an included layout. The constructor wraps it in a
        // ShimmerLayoutBinding instead of passing the view itself.
        sViewsWithIds.put(R.id.shimmer_layout, 2);
        sViewsWithIds.put(R.id.search_header, 3);
        sViewsWithIds.put(R.id.normal_header, 4);
        sViewsWithIds.put(R.id.tool_bar, 5);
        sViewsWithIds.put(R.id.ib_back, 6);
        sViewsWithIds.put(R.id.ib_menu, 7);
        sViewsWithIds.put(R.id.frame_unread, 8);
        sViewsWithIds.put(R.id.ll_header, 9);
        sViewsWithIds.put(R.id.txt_channel, 10);
        sViewsWithIds.put(R.id.cvDropDown, 11);
        sViewsWithIds.put(R.id.txt_entity, 12);
        sViewsWithIds.put(R.id.ib_audio_room, 13);
        sViewsWithIds.put(R.id.headphone_anim, 14);
        sViewsWithIds.put(R.id.ib_search, 15);
        sViewsWithIds.put(R.id.ib_info, 16);
        sViewsWithIds.put(R.id.card_members, 17);
        sViewsWithIds.put(R.id.card_member_1, 18);
        sViewsWithIds.put(R.id.iv_member_1, 19);
        sViewsWithIds.put(R.id.txt_initials_member_1, 20);
        sViewsWithIds.put(R.id.card_member_2, 21);
        sViewsWithIds.put(R.id.iv_member_2, 22);
        sViewsWithIds.put(R.id.txt_initials_member_2, 23);
        sViewsWithIds.put(R.id.txt_member_count, 24);
        sViewsWithIds.put(R.id.ib_close, 25);
        sViewsWithIds.put(R.id.cvDropDownDescription, 26);
        sViewsWithIds.put(R.id.nav_view, 27);
        sViewsWithIds.put(R.id.frame_drawer, 28);
    }

    public ChannelHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 29 is one above the highest slot, 28, so every mapped index fits the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private ChannelHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, and many share a type, so swapping two of them still compiles
        // but binds the wrong view. A cast throws ClassCastException if the layout has a different
        // view type in that slot. When slot 2 is null, the shimmer argument is null rather than a
        // binding.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[17]
            , (androidx.compose.ui.platform.ComposeView) bindings[11]
            , (androidx.compose.ui.platform.ComposeView) bindings[26]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (com.google.android.material.navigation.NavigationView) bindings[27]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (com.community.customeview.UnSearchAndMentionHeader) bindings[3]
            , bindings[2] != null ? ShimmerLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            );
        // Clears the tags that mapBindings read to find these two views.
        this.drawerLayout.setTag(null);
        this.frameTop.setTag(null);
        // Stores this binding in the root's tag so that DataBindingUtil.getBinding(root) can
        // return it.
        setRootTag(root);
        // This call runs after the mDirtyFlags initializer, because field initializers run once
        // super returns. The all-ones start value is therefore replaced by 0x1 here.
        invalidateAll();
    }

    /**
     * Sets the single flag bit, 0x1. requestRebind schedules the pass; it does not run the pass
     * during this call.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings: 0x1 is nonzero, and 0 gives
     * false. It returns true again only after invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No observable fields are registered, so a change notification never causes a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no variables to push into views, so a binding pass only resets the flags to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * No variable id is handled; every call returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
