/*
 * Locates the views of a message row inside an already inflated view tree and hands them to
 * ItemMessageBinding as typed fields, without writing any data to them. The static id table tells
 * ViewDataBinding.mapBindings which array slot each found view goes into. The private constructor
 * casts every slot to its view type and passes the views on, then tags the root and requests a
 * first binding pass. Since the layout declares no variables or observables, a binding pass only
 * clears the dirty flag, and hasPendingBindings reports whether one is still owed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class ItemMessageBindingImpl extends ItemMessageBinding  {

    /**
     * Maps each view resource id to its slot in the array that mapBindings fills. Slot 0 is never
     * listed here because the constructor reads the root layout from it, so ids run from 1 to 50
     * and the array needs 51 entries. Adding a view means giving it the next free slot, raising
     * the size passed in the public constructor and inserting its cast at the matching superclass
     * argument position.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_header, 1);
        sViewsWithIds.put(R.id.txt_date_header, 2);
        sViewsWithIds.put(R.id.ll_main, 3);
        sViewsWithIds.put(R.id.new_messages, 4);
        sViewsWithIds.put(R.id.rl_message, 5);
        sViewsWithIds.put(R.id.un_read_message_layout, 6);
        sViewsWithIds.put(R.id.ic_unread, 7);
        sViewsWithIds.put(R.id.view_mention, 8);
        sViewsWithIds.put(R.id.tv_mention_title, 9);
        sViewsWithIds.put(R.id.txt_channel, 10);
        sViewsWithIds.put(R.id.txt_entity, 11);
        sViewsWithIds.put(R.id.card_user, 12);
        sViewsWithIds.put(R.id.iv_user, 13);
        sViewsWithIds.put(R.id.txt_initials, 14);
        sViewsWithIds.put(R.id.ll_message, 15);
        sViewsWithIds.put(R.id.txt_name, 16);
        sViewsWithIds.put(R.id.creator_badge, 17);
        sViewsWithIds.put(R.id.txt_time, 18);
        sViewsWithIds.put(R.id.txt_message, 19);
        sViewsWithIds.put(R.id.iv_chat_image, 20);
        sViewsWithIds.put(R.id.card_image_attachments, 21);
        sViewsWithIds.put(R.id.rv_image_attachments, 22);
        sViewsWithIds.put(R.id.rv_files, 23);
        sViewsWithIds.put(R.id.flow_reactions, 24);
        sViewsWithIds.put(R.id.card_link, 25);
        sViewsWithIds.put(R.id.txt_site_title, 26);
        sViewsWithIds.put(R.id.iv_link_cover, 27);
        sViewsWithIds.put(R.id.txt_site_description, 28);
        sViewsWithIds.put(R.id.iv_site_icon, 29);
        sViewsWithIds.put(R.id.txt_site_name, 30);
        sViewsWithIds.put(R.id.rv_replies_small, 31);
        sViewsWithIds.put(R.id.txt_replies, 32);
        sViewsWithIds.put(R.id.txt_disable_replies_dot, 33);
        sViewsWithIds.put(R.id.txt_disable_replies2, 34);
        sViewsWithIds.put(R.id.card_join_now, 35);
        sViewsWithIds.put(R.id.txt_disable_replies, 36);
        sViewsWithIds.put(R.id.ll_welcome_message, 37);
        sViewsWithIds.put(R.id.tv_welcome_title, 38);
        sViewsWithIds.put(R.id.btn_notification, 39);
        sViewsWithIds.put(R.id.welcome_message_1, 40);
        sViewsWithIds.put(R.id.tv_welcome_message_1, 41);
        sViewsWithIds.put(R.id.welcome_message_2, 42);
        sViewsWithIds.put(R.id.tv_welcome_message_2, 43);
        sViewsWithIds.put(R.id.welcome_message_3, 44);
        sViewsWithIds.put(R.id.tv_welcome_message_3, 45);
        sViewsWithIds.put(R.id.txt_unblock, 46);
        sViewsWithIds.put(R.id.ll_welcome, 47);
        sViewsWithIds.put(R.id.txt_channel_emoji, 48);
        sViewsWithIds.put(R.id.txt_channel_title, 49);
        sViewsWithIds.put(R.id.rv_onboarding, 50);
    }
    @NonNull
    private final LinearLayoutCompat rootLayout;

        /**
         * Starts at -1, every bit set, so the binding counts as pending even before the
         * constructor calls invalidateAll, which narrows it to bit 0; executeBindings resets it to
         * 0.
         */
        private long dirtyFlags = -1;
    /**
     * Only clears the dirty flag under the lock. With no variables there is nothing to copy into
     * views, so a rebind leaves every view as the code using the fields set it.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    /**
     * Searches the tree under root for the ids in sViewsWithIds and collects the matches in an
     * array of 51 slots before delegating to the private constructor.
     */
    public ItemMessageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, null, sViewsWithIds));
    }
    private ItemMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 39 goes first,
        // slot 21 second, and so on. A cast that does not match the actual view type throws
        // ClassCastException when the row is constructed, and swapping two same-typed slots would
        // silently bind the wrong view.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[39]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[35]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (com.community.utils.FlowLayout) bindings[24]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[47]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[37]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[50]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[48]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[49]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[46]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (android.view.View) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[40]
            , (com.google.android.material.card.MaterialCardView) bindings[42]
            , (com.google.android.material.card.MaterialCardView) bindings[44]
            );
        // Slot 0 is the layout root, kept only in this private field and never exposed through the
        // superclass.
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the root view's tag before setRootTag links this binding to root, so the binding
        // can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass; this must come last because every
        // field has to be assigned before a pass can run.
        invalidateAll();
    }

    /**
     * Sets only bit 0, the single flag this binding uses, then asks the framework to schedule
     * executeBindings; the synchronized write lets callers on other threads invalidate without
     * racing the clear.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from invalidateAll until the next executeBindings clears the flag; reading under the
     * same lock keeps it consistent with those two writers.
     */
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
     * No observable fields are registered (the local field count passed up is 0), so no change
     * ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The layout declares no variables, so every id is rejected with false and the value is
     * ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
