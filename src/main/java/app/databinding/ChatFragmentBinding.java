/*
 * Binds the chat screen's views to typed fields. The public constructor walks the inflated tree
 * once with mapBindings, putting each view into a 43-slot array at the slot viewIds gives its id.
 * The private constructor casts each slot and hands it to ConversationBaseBinding, and the shimmer
 * slot is wrapped in its own ShimmerLayoutBinding. No variables or observable fields are bound, so
 * the only state after construction is dirtyFlags, which invalidateAll sets, executeBindings
 * clears and hasPendingBindings reads, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public class ChatFragmentBinding extends ConversationBaseBinding {
  /**
   * Maps a layout view id to its slot in the bindings array, so every slot it holds must be below
   * the count passed to mapBindings.
   */
  private static final SparseIntArray viewIds;

  /**
   * Comes from slot 1, which has no entry in viewIds, so mapBindings locates it through its tag
   * rather than an id.
   */
  private final LinearLayoutCompat rootLayout;

  /**
   * Starts with every bit set, so hasPendingBindings() reports true even before invalidateAll() in the constructor
   * narrows it to 1.
   */
  private long dirtyFlags = -1L;

  public ChatFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The 43 is the array length, covering slots 0 to 42, so giving a view slot 43 in viewIds
    // needs it raised to 44. Includes are passed as null, so the shimmer view in slot 2 is mapped
    // as a plain view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 43, null, viewIds));
  }

  private ChatFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot comes from viewIds: R.id.edt_chat maps to 32, so bindings[32] becomes the
    // EmojiEditText argument. An absent view arrives as null and is passed on, and a view of
    // another class fails its cast with ClassCastException. Only slot 2 is null-checked, because
    // ShimmerLayoutBinding.bind needs a view to bind.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[41]
        , (com.google.android.material.card.MaterialCardView) bindings[30]
        , (com.google.android.material.card.MaterialCardView) bindings[17]
        , (com.google.android.material.card.MaterialCardView) bindings[26]
        , (android.widget.FrameLayout) bindings[42]
        , (com.vanniktech.emoji.EmojiEditText) bindings[32]
        , (com.community.utils.FlowLayout) bindings[40]
        , (android.widget.FrameLayout) bindings[15]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[16]
        , (android.widget.FrameLayout) bindings[9]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[33]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[39]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
        , (android.widget.RelativeLayout) bindings[0]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[31]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[29]
        , (com.airbnb.lottie.LottieAnimationView) bindings[37]
        , (android.widget.ProgressBar) bindings[14]
        , (android.widget.RelativeLayout) bindings[36]
        , (android.widget.RelativeLayout) bindings[27]
        , (androidx.recyclerview.widget.RecyclerView) bindings[35]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (android.widget.HorizontalScrollView) bindings[24]
        , (androidx.core.widget.NestedScrollView) bindings[6]
        , bindings[2] != null ? ShimmerLayoutBinding.bind((android.view.View) bindings[2]) : null
        , (android.widget.TextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ImageView) bindings[5]
        );
    // Clears the tag mapBindings used to find this view, so the marker does not stay on the view.
    this.rlActionRoot.setTag(null);
    this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
    this.rootLayout.setTag(null);
    // Stores this binding on root, so DataBindingUtil.getBinding(root) can return it later.
    setRootTag(root);
      
    // Runs last, once every field is set, because it schedules executeBindings.
    invalidateAll();
  }

  /**
   * Replaces any bits already set with exactly 1, then calls requestRebind().
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    // Called after the lock is released, so the lock covers only the flag write.
    requestRebind();
  }

  
  /**
   * Clears every flag, so hasPendingBindings() returns false until invalidateAll() runs again.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Pairs with the locked writes; without the lock, a long field may be read half-written from
    // another thread.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * The constructor registers zero local fields, so no observable change can mark this binding
   * dirty.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  static {
    // View id -> slot in the bindings array
    viewIds = new SparseIntArray();
    viewIds.put(R.id.shimmer_layout, 2);
    viewIds.put(R.id.un_read_message, 3);
    viewIds.put(R.id.tv_read_message, 4);
    viewIds.put(R.id.un_read_pill_close, 5);
    viewIds.put(R.id.scroll_replies, 6);
    viewIds.put(R.id.ll_parent_message, 7);
    viewIds.put(R.id.txt_title_parent_message, 8);
    viewIds.put(R.id.frame_parent_message, 9);
    viewIds.put(R.id.txt_replies_count, 10);
    viewIds.put(R.id.rv_replies, 11);
    viewIds.put(R.id.rv_messages, 12);
    viewIds.put(R.id.ll_empty_state, 13);
    viewIds.put(R.id.progress_bar, 14);
    viewIds.put(R.id.frame_channels_onboarding, 15);
    viewIds.put(R.id.frame_mentions, 16);
    viewIds.put(R.id.card_link, 17);
    viewIds.put(R.id.txt_site_title, 18);
    viewIds.put(R.id.iv_link_cover, 19);
    viewIds.put(R.id.txt_site_description, 20);
    viewIds.put(R.id.iv_site_icon, 21);
    viewIds.put(R.id.txt_site_name, 22);
    viewIds.put(R.id.ll_bottom, 23);
    viewIds.put(R.id.scroll_message_suggestions, 24);
    viewIds.put(R.id.txt_message_suggestion, 25);
    viewIds.put(R.id.card_more_suggestions, 26);
    viewIds.put(R.id.rl_no_permission, 27);
    viewIds.put(R.id.txt_no_reply_permission, 28);
    viewIds.put(R.id.ll_send_message, 29);
    viewIds.put(R.id.card_edt, 30);
    viewIds.put(R.id.ll_send_inner, 31);
    viewIds.put(R.id.edt_chat, 32);
    viewIds.put(R.id.ib_attach, 33);
    viewIds.put(R.id.ib_record, 34);
    viewIds.put(R.id.rv_attachments, 35);
    viewIds.put(R.id.rl_audio_recording, 36);
    viewIds.put(R.id.lottie_recording, 37);
    viewIds.put(R.id.txt_audio_duration, 38);
    viewIds.put(R.id.ib_send, 39);
    viewIds.put(R.id.flow_files, 40);
    viewIds.put(R.id.btn_jumpToEnd, 41);
    viewIds.put(R.id.container_search_metions, 42);
  }

    /**
     * Returning false reports that no variable id is handled, whatever value is passed.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
