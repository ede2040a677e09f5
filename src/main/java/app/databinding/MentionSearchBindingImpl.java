/*
 * Builds a MentionSearchBinding from an inflated tree: mapBindings walks the root and fills a
 * 45-slot array, using sViewsWithIds to put each view with a listed id in its slot. The private
 * constructor casts the slots to the parent's field types, wraps the two included layouts in their
 * own bindings, links the root to this binding and requests a first rebind. There are no variables
 * or observed fields, so executeBindings only clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class MentionSearchBindingImpl extends MentionSearchBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts at -1L with every bit set. invalidateAll sets it to 1, executeBindings sets it to 0,
   * and hasPendingBindings reports any nonzero value.
   */
  private long mDirtyFlags = -1L;

  /**
   * The slot-1 LinearLayoutCompat is held only here. It is absent from sViewsWithIds, so its slot
   * comes from the layout rather than from this table.
   */
  @NonNull
  private final LinearLayoutCompat mboundView0;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids map to slots 2 to 44; slot 0 is the root and slot 1 is mboundView0, so the table starts
    // at 2. A listed id that the layout lacks leaves its slot null.
    sViewsWithIds.put(R.id.shimmer_layout, 2);
    sViewsWithIds.put(R.id.empty_search_state, 3);
    sViewsWithIds.put(R.id.un_read_message, 4);
    sViewsWithIds.put(R.id.tv_read_message, 5);
    sViewsWithIds.put(R.id.un_read_pill_close, 6);
    sViewsWithIds.put(R.id.scroll_replies, 7);
    sViewsWithIds.put(R.id.ll_parent_message, 8);
    sViewsWithIds.put(R.id.txt_title_parent_message, 9);
    sViewsWithIds.put(R.id.frame_parent_message, 10);
    sViewsWithIds.put(R.id.txt_replies_count, 11);
    sViewsWithIds.put(R.id.rv_replies, 12);
    sViewsWithIds.put(R.id.rv_messages, 13);
    sViewsWithIds.put(R.id.ll_empty_state, 14);
    sViewsWithIds.put(R.id.progress_bar, 15);
    sViewsWithIds.put(R.id.frame_channels_onboarding, 16);
    sViewsWithIds.put(R.id.frame_mentions, 17);
    sViewsWithIds.put(R.id.card_link, 18);
    sViewsWithIds.put(R.id.txt_site_title, 19);
    sViewsWithIds.put(R.id.iv_link_cover, 20);
    sViewsWithIds.put(R.id.txt_site_description, 21);
    sViewsWithIds.put(R.id.iv_site_icon, 22);
    sViewsWithIds.put(R.id.txt_site_name, 23);
    sViewsWithIds.put(R.id.ll_bottom, 24);
    sViewsWithIds.put(R.id.scroll_message_suggestions, 25);
    sViewsWithIds.put(R.id.txt_message_suggestion, 26);
    sViewsWithIds.put(R.id.card_more_suggestions, 27);
    sViewsWithIds.put(R.id.rl_no_permission, 28);
    sViewsWithIds.put(R.id.txt_no_reply_permission, 29);
    sViewsWithIds.put(R.id.ll_send_message, 30);
    sViewsWithIds.put(R.id.card_edt, 31);
    sViewsWithIds.put(R.id.ll_send_inner, 32);
    sViewsWithIds.put(R.id.edt_chat, 33);
    sViewsWithIds.put(R.id.ib_attach, 34);
    sViewsWithIds.put(R.id.ib_record, 35);
    sViewsWithIds.put(R.id.rv_attachments, 36);
    sViewsWithIds.put(R.id.rl_audio_recording, 37);
    sViewsWithIds.put(R.id.lottie_recording, 38);
    sViewsWithIds.put(R.id.txt_audio_duration, 39);
    sViewsWithIds.put(R.id.ib_send, 40);
    sViewsWithIds.put(R.id.flow_files, 41);
    sViewsWithIds.put(R.id.btn_jumpToEnd, 42);
    sViewsWithIds.put(R.id.container_search_metions, 43);
    sViewsWithIds.put(R.id.ll_empty_state_mentions, 44);
  }

  public MentionSearchBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 45 is the highest slot, 44, plus one, so adding an id means adding a slot and raising this
    // count.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
  }

  private MentionSearchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast picks a slot by id, not by position: edt_chat maps to 33, so the sixth argument,
    // edtChat, is bindings[33] cast to EmojiEditText, and the slot-0 root becomes
    // llParentMessageParent. Slots 3 and 2 hold the roots of the included layouts. Each is wrapped
    // with its binding's bind only when non-null, so an absent include gives a null field instead
    // of the NullPointerException that ConstraintLayoutBinding.bind throws on null.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[42]
        , (com.google.android.material.card.MaterialCardView) bindings[31]
        , (com.google.android.material.card.MaterialCardView) bindings[18]
        , (com.google.android.material.card.MaterialCardView) bindings[27]
        , (android.widget.FrameLayout) bindings[43]
        , (com.vanniktech.emoji.EmojiEditText) bindings[33]
        , bindings[3] != null ? ConstraintLayoutBinding.bind((android.view.View) bindings[3]) : null
        , (com.community.utils.FlowLayout) bindings[41]
        , (android.widget.FrameLayout) bindings[16]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
        , (android.widget.FrameLayout) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[34]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[35]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[40]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[24]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[44]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
        , (android.widget.RelativeLayout) bindings[0]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[32]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[30]
        , (com.airbnb.lottie.LottieAnimationView) bindings[38]
        , (android.widget.ProgressBar) bindings[15]
        , (android.widget.RelativeLayout) bindings[37]
        , (android.widget.RelativeLayout) bindings[28]
        , (androidx.recyclerview.widget.RecyclerView) bindings[36]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (android.widget.HorizontalScrollView) bindings[25]
        , (androidx.core.widget.NestedScrollView) bindings[7]
        , bindings[2] != null ? ShimmerLayoutBinding.bind((android.view.View) bindings[2]) : null
        , (android.widget.TextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[6]
        );
    // The root and mboundView0 both have their tags cleared before setRootTag links the root to
    // this binding.
    this.llParentMessageParent.setTag(null);
    this.mboundView0 = (LinearLayoutCompat) bindings[1];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind as the last constructor step, after every
    // field is assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing: no field holds a variable, and executeBindings
    // reads none.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Never marks the binding dirty, because the constructor registered zero observed fields.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag under the lock is the whole rebind. No view value is computed, and
    // hasPendingBindings then returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
