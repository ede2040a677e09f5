/*
 * Abstract data-binding holder for the activity_mention_search layout. It exposes RecyclerViews,
 * scroll views, cards, an EmojiEditText, image buttons, a Lottie animation, a ProgressBar, layouts
 * and many text views as public final fields. Two included layouts are held as nested bindings,
 * emptySearchState and shimmerLayout, and either may be null. inflate builds the tree with no
 * parent through ViewDataBinding.inflateInternal; MentionSearchBindingImpl then maps the views and
 * calls the protected constructor, which only stores the references it receives.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;
import com.vanniktech.emoji.EmojiEditText;

import com.targetbatch.courses.R;

public abstract class MentionSearchBinding extends ViewDataBinding {
  /**
   * Typed as LinearLayoutCompat despite the btn prefix.
   */
  @NonNull
  public final LinearLayoutCompat btnJumpToEnd;

  @NonNull
  public final MaterialCardView cardEdt;

  @NonNull
  public final MaterialCardView cardLink;

  @NonNull
  public final MaterialCardView cardMoreSuggestions;

  @NonNull
  public final FrameLayout containerSearchMetions;

  /**
   * An EmojiEditText from the com.vanniktech.emoji library rather than a platform EditText.
   */
  @NonNull
  public final EmojiEditText edtChat;

  /**
   * An included layout wrapped in ConstraintLayoutBinding. It is null when its slot was empty at
   * bind time, so check it before use.
   */
  @Nullable
  public final ConstraintLayoutBinding emptySearchState;

  @NonNull
  public final FlowLayout flowFiles;

  @NonNull
  public final FrameLayout frameChannelsOnboarding;

  @NonNull
  public final LinearLayoutCompat frameMentions;

  @NonNull
  public final FrameLayout frameParentMessage;

  @NonNull
  public final AppCompatImageButton ibAttach;

  /**
   * Typed as AppCompatImageView, unlike ibAttach and ibSend, which are AppCompatImageButtons.
   */
  @NonNull
  public final AppCompatImageView ibRecord;

  @NonNull
  public final AppCompatImageButton ibSend;

  @NonNull
  public final AppCompatImageView ivLinkCover;

  @NonNull
  public final AppCompatImageView ivSiteIcon;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llEmptyState;

  @NonNull
  public final LinearLayoutCompat llEmptyStateMentions;

  @NonNull
  public final LinearLayoutCompat llParentMessage;

  /**
   * In MentionSearchBindingImpl this receives slot 0, the root of the whole tree.
   */
  @NonNull
  public final RelativeLayout llParentMessageParent;

  @NonNull
  public final LinearLayoutCompat llSendInner;

  @NonNull
  public final LinearLayoutCompat llSendMessage;

  @NonNull
  public final LottieAnimationView lottieRecording;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlAudioRecording;

  @NonNull
  public final RelativeLayout rlNoPermission;

  /**
   * Three RecyclerViews. Their adapters and layout managers are not set in this class.
   */
  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvReplies;

  @NonNull
  public final HorizontalScrollView scrollMessageSuggestions;

  @NonNull
  public final NestedScrollView scrollReplies;

  /**
   * An included layout wrapped in ShimmerLayoutBinding. It is null under the same condition as
   * emptySearchState.
   */
  @Nullable
  public final ShimmerLayoutBinding shimmerLayout;

  @NonNull
  public final TextView tvReadMessage;

  @NonNull
  public final AppCompatTextView txtAudioDuration;

  @NonNull
  public final AppCompatTextView txtMessageSuggestion;

  @NonNull
  public final AppCompatTextView txtNoReplyPermission;

  @NonNull
  public final AppCompatTextView txtRepliesCount;

  @NonNull
  public final AppCompatTextView txtSiteDescription;

  @NonNull
  public final AppCompatTextView txtSiteName;

  @NonNull
  public final AppCompatTextView txtSiteTitle;

  @NonNull
  public final AppCompatTextView txtTitleParentMessage;

  @NonNull
  public final LinearLayout unReadMessage;

  @NonNull
  public final ImageView unReadPillClose;

  /**
   * Parameters follow the field declaration order exactly, so a subclass can line up arguments by
   * name. Many neighbours share a type, such as rvAttachments, rvMessages and rvReplies, so a
   * misplaced argument still compiles but binds the wrong view. Nested bindings arrive already
   * built, or as null.
   */
  protected MentionSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat btnJumpToEnd, MaterialCardView cardEdt, MaterialCardView cardLink,
      MaterialCardView cardMoreSuggestions, FrameLayout containerSearchMetions,
      EmojiEditText edtChat, ConstraintLayoutBinding emptySearchState, FlowLayout flowFiles,
      FrameLayout frameChannelsOnboarding, LinearLayoutCompat frameMentions,
      FrameLayout frameParentMessage, AppCompatImageButton ibAttach, AppCompatImageView ibRecord,
      AppCompatImageButton ibSend, AppCompatImageView ivLinkCover, AppCompatImageView ivSiteIcon,
      LinearLayoutCompat llBottom, LinearLayoutCompat llEmptyState,
      LinearLayoutCompat llEmptyStateMentions, LinearLayoutCompat llParentMessage,
      RelativeLayout llParentMessageParent, LinearLayoutCompat llSendInner,
      LinearLayoutCompat llSendMessage, LottieAnimationView lottieRecording, ProgressBar progressBar,
      RelativeLayout rlAudioRecording, RelativeLayout rlNoPermission, RecyclerView rvAttachments,
      RecyclerView rvMessages, RecyclerView rvReplies,
      HorizontalScrollView scrollMessageSuggestions, NestedScrollView scrollReplies,
      ShimmerLayoutBinding shimmerLayout, TextView tvReadMessage,
      AppCompatTextView txtAudioDuration, AppCompatTextView txtMessageSuggestion,
      AppCompatTextView txtNoReplyPermission, AppCompatTextView txtRepliesCount,
      AppCompatTextView txtSiteDescription, AppCompatTextView txtSiteName,
      AppCompatTextView txtSiteTitle, AppCompatTextView txtTitleParentMessage,
      LinearLayout unReadMessage, ImageView unReadPillClose) {
    // _localFieldCount goes to ViewDataBinding; MentionSearchBindingImpl passes 0 because it
    // observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnJumpToEnd = btnJumpToEnd;
    this.cardEdt = cardEdt;
    this.cardLink = cardLink;
    this.cardMoreSuggestions = cardMoreSuggestions;
    this.containerSearchMetions = containerSearchMetions;
    this.edtChat = edtChat;
    this.emptySearchState = emptySearchState;
    this.flowFiles = flowFiles;
    this.frameChannelsOnboarding = frameChannelsOnboarding;
    this.frameMentions = frameMentions;
    this.frameParentMessage = frameParentMessage;
    this.ibAttach = ibAttach;
    this.ibRecord = ibRecord;
    this.ibSend = ibSend;
    this.ivLinkCover = ivLinkCover;
    this.ivSiteIcon = ivSiteIcon;
    this.llBottom = llBottom;
    this.llEmptyState = llEmptyState;
    this.llEmptyStateMentions = llEmptyStateMentions;
    this.llParentMessage = llParentMessage;
    this.llParentMessageParent = llParentMessageParent;
    this.llSendInner = llSendInner;
    this.llSendMessage = llSendMessage;
    this.lottieRecording = lottieRecording;
    this.progressBar = progressBar;
    this.rlAudioRecording = rlAudioRecording;
    this.rlNoPermission = rlNoPermission;
    this.rvAttachments = rvAttachments;
    this.rvMessages = rvMessages;
    this.rvReplies = rvReplies;
    this.scrollMessageSuggestions = scrollMessageSuggestions;
    this.scrollReplies = scrollReplies;
    this.shimmerLayout = shimmerLayout;
    this.tvReadMessage = tvReadMessage;
    this.txtAudioDuration = txtAudioDuration;
    this.txtMessageSuggestion = txtMessageSuggestion;
    this.txtNoReplyPermission = txtNoReplyPermission;
    this.txtRepliesCount = txtRepliesCount;
    this.txtSiteDescription = txtSiteDescription;
    this.txtSiteName = txtSiteName;
    this.txtSiteTitle = txtSiteTitle;
    this.txtTitleParentMessage = txtTitleParentMessage;
    this.unReadMessage = unReadMessage;
    this.unReadPillClose = unReadPillClose;
  }

  /**
   * Uses DataBindingUtil's default component and inflates with a null parent and attachToRoot
   * false, so the caller attaches the root itself, for example with setContentView.
   */
  @NonNull
  public static MentionSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MentionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent passed, the root is created without parent layout parameters.
    return ViewDataBinding.<MentionSearchBinding>inflateInternal(inflater, R.layout.activity_mention_search, null, false, component);
  }
}
