/*
 * Holds the views of the item_message layout as final fields, each set once at construction. Fifty
 * views arrive as constructor arguments, in parameter order, from the concrete binding class.
 * After those are stored, six more are looked up by id under the root. Both static inflate methods
 * inflate item_message through the data binding runtime and cast the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;

import app.R;

public abstract class ItemMessageBinding extends ViewDataBinding {
  /**
   * Each of these fields is final and set exactly once in the constructor, so it points at the
   * same view object for the life of the binding.
   */
  @NonNull
  public final AppCompatButton btnNotification;

  @NonNull
  public final MaterialCardView cardImageAttachments;

  @NonNull
  public final MaterialCardView cardJoinNow;

  @NonNull
  public final MaterialCardView cardLink;

  @NonNull
  public final MaterialCardView cardUser;

  @NonNull
  public final AppCompatImageView creatorBadge;

  @NonNull
  public final FlowLayout flowReactions;

  @NonNull
  public final FrameLayout icUnread;

  @NonNull
  public final AppCompatImageView ivChatImage;

  @NonNull
  public final AppCompatImageView ivLinkCover;

  @NonNull
  public final AppCompatImageView ivSiteIcon;

  @NonNull
  public final AppCompatImageView ivUser;

  @NonNull
  public final LinearLayoutCompat llMain;

  @NonNull
  public final LinearLayoutCompat llMessage;

  @NonNull
  public final LinearLayoutCompat llWelcome;

  @NonNull
  public final LinearLayoutCompat llWelcomeMessage;

  @NonNull
  public final LinearLayoutCompat newMessages;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RelativeLayout rlMessage;

  /**
   * None of the four RecyclerViews gets a layout manager or adapter here. Whoever binds a row must
   * attach both before a list can show items.
   */
  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final RecyclerView rvImageAttachments;

  @NonNull
  public final RecyclerView rvOnboarding;

  @NonNull
  public final RecyclerView rvRepliesSmall;

  @NonNull
  public final TextView tvMentionTitle;

  @NonNull
  public final AppCompatTextView tvWelcomeMessage1;

  @NonNull
  public final AppCompatTextView tvWelcomeMessage2;

  @NonNull
  public final AppCompatTextView tvWelcomeMessage3;

  @NonNull
  public final AppCompatTextView tvWelcomeTitle;

  /**
   * txtChannel, tvMentionTitle and txtEntity are typed as plain TextView rather than
   * AppCompatTextView, so only TextView methods are reachable on them without a cast.
   */
  @NonNull
  public final TextView txtChannel;

  @NonNull
  public final AppCompatTextView txtChannelEmoji;

  @NonNull
  public final AppCompatTextView txtChannelTitle;

  @NonNull
  public final AppCompatTextView txtDateHeader;

  @NonNull
  public final AppCompatTextView txtDisableReplies;

  @NonNull
  public final AppCompatTextView txtDisableReplies2;

  @NonNull
  public final AppCompatTextView txtDisableRepliesDot;

  @NonNull
  public final TextView txtEntity;

  @NonNull
  public final AppCompatTextView txtInitials;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtReplies;

  @NonNull
  public final AppCompatTextView txtSiteDescription;

  @NonNull
  public final AppCompatTextView txtSiteName;

  @NonNull
  public final AppCompatTextView txtSiteTitle;

  @NonNull
  public final AppCompatTextView txtTime;

  @NonNull
  public final AppCompatTextView txtUnblock;

  @NonNull
  public final LinearLayoutCompat unReadMessageLayout;

  /**
   * Typed as plain View, so callers can change things like visibility or background but must cast
   * for anything more specific.
   */
  @NonNull
  public final View viewMention;

  @NonNull
  public final MaterialCardView welcomeMessage1;

  @NonNull
  public final MaterialCardView welcomeMessage2;

  @NonNull
  public final MaterialCardView welcomeMessage3;

  // Views MessageAdapter reads that the generated fields above lack; looked up by id in the root.
  @NonNull
  public final View viewHighlight;

  @NonNull
  public final AppCompatTextView txtAdmin;

  @NonNull
  public final View layoutPreviewLoader;

  @NonNull
  public final View viewRepliesDivider;

  @NonNull
  public final AppCompatTextView txtRepliesLabel;

  @NonNull
  public final AppCompatTextView txtStartThread;

  /**
   * The parameters after _localFieldCount follow the field order above, one per field. The
   * concrete binding must pass them in exactly this order, because many neighbours share a type
   * and a swap would still compile.
   */
  protected ItemMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnNotification, MaterialCardView cardImageAttachments,
      MaterialCardView cardJoinNow, MaterialCardView cardLink, MaterialCardView cardUser,
      AppCompatImageView creatorBadge, FlowLayout flowReactions, FrameLayout icUnread,
      AppCompatImageView ivChatImage, AppCompatImageView ivLinkCover, AppCompatImageView ivSiteIcon,
      AppCompatImageView ivUser, LinearLayoutCompat llMain, LinearLayoutCompat llMessage,
      LinearLayoutCompat llWelcome, LinearLayoutCompat llWelcomeMessage,
      LinearLayoutCompat newMessages, RelativeLayout rlHeader, RelativeLayout rlMessage,
      RecyclerView rvFiles, RecyclerView rvImageAttachments, RecyclerView rvOnboarding,
      RecyclerView rvRepliesSmall, TextView tvMentionTitle, AppCompatTextView tvWelcomeMessage1,
      AppCompatTextView tvWelcomeMessage2, AppCompatTextView tvWelcomeMessage3,
      AppCompatTextView tvWelcomeTitle, TextView txtChannel, AppCompatTextView txtChannelEmoji,
      AppCompatTextView txtChannelTitle, AppCompatTextView txtDateHeader,
      AppCompatTextView txtDisableReplies, AppCompatTextView txtDisableReplies2,
      AppCompatTextView txtDisableRepliesDot, TextView txtEntity, AppCompatTextView txtInitials,
      AppCompatTextView txtMessage, AppCompatTextView txtName, AppCompatTextView txtReplies,
      AppCompatTextView txtSiteDescription, AppCompatTextView txtSiteName,
      AppCompatTextView txtSiteTitle, AppCompatTextView txtTime, AppCompatTextView txtUnblock,
      LinearLayoutCompat unReadMessageLayout, View viewMention, MaterialCardView welcomeMessage1,
      MaterialCardView welcomeMessage2, MaterialCardView welcomeMessage3) {
    // The superclass constructor runs first, so none of the fields below is set while it executes.
    super(_bindingComponent, _root, _localFieldCount);
    // These fifty assignments copy the arguments unchanged. No argument is checked for null here,
    // so the @NonNull annotations depend on what the caller passes.
    this.btnNotification = btnNotification;
    this.cardImageAttachments = cardImageAttachments;
    this.cardJoinNow = cardJoinNow;
    this.cardLink = cardLink;
    this.cardUser = cardUser;
    this.creatorBadge = creatorBadge;
    this.flowReactions = flowReactions;
    this.icUnread = icUnread;
    this.ivChatImage = ivChatImage;
    this.ivLinkCover = ivLinkCover;
    this.ivSiteIcon = ivSiteIcon;
    this.ivUser = ivUser;
    this.llMain = llMain;
    this.llMessage = llMessage;
    this.llWelcome = llWelcome;
    this.llWelcomeMessage = llWelcomeMessage;
    this.newMessages = newMessages;
    this.rlHeader = rlHeader;
    this.rlMessage = rlMessage;
    this.rvFiles = rvFiles;
    this.rvImageAttachments = rvImageAttachments;
    this.rvOnboarding = rvOnboarding;
    this.rvRepliesSmall = rvRepliesSmall;
    this.tvMentionTitle = tvMentionTitle;
    this.tvWelcomeMessage1 = tvWelcomeMessage1;
    this.tvWelcomeMessage2 = tvWelcomeMessage2;
    this.tvWelcomeMessage3 = tvWelcomeMessage3;
    this.tvWelcomeTitle = tvWelcomeTitle;
    this.txtChannel = txtChannel;
    this.txtChannelEmoji = txtChannelEmoji;
    this.txtChannelTitle = txtChannelTitle;
    this.txtDateHeader = txtDateHeader;
    this.txtDisableReplies = txtDisableReplies;
    this.txtDisableReplies2 = txtDisableReplies2;
    this.txtDisableRepliesDot = txtDisableRepliesDot;
    this.txtEntity = txtEntity;
    this.txtInitials = txtInitials;
    this.txtMessage = txtMessage;
    this.txtName = txtName;
    this.txtReplies = txtReplies;
    this.txtSiteDescription = txtSiteDescription;
    this.txtSiteName = txtSiteName;
    this.txtSiteTitle = txtSiteTitle;
    this.txtTime = txtTime;
    this.txtUnblock = txtUnblock;
    this.unReadMessageLayout = unReadMessageLayout;
    this.viewMention = viewMention;
    this.welcomeMessage1 = welcomeMessage1;
    this.welcomeMessage2 = welcomeMessage2;
    this.welcomeMessage3 = welcomeMessage3;
    // The six lookups run after the fifty assignments. Each searches the whole tree under _root,
    // including _root itself, and an id missing from the inflated layout leaves its field null.
    this.viewHighlight = _root.findViewById(R.id.view_highlight);
    // findViewById's result is cast to the inferred AppCompatTextView here, at construction. A
    // different view type under txt_admin throws ClassCastException, and the same holds for
    // txt_replies_label and txt_start_thread.
    this.txtAdmin = _root.findViewById(R.id.txt_admin);
    this.layoutPreviewLoader = _root.findViewById(R.id.layout_preview_loader);
    this.viewRepliesDivider = _root.findViewById(R.id.view_replies_divider);
    this.txtRepliesLabel = _root.findViewById(R.id.txt_replies_label);
    this.txtStartThread = _root.findViewById(R.id.txt_start_thread);
  }

  /**
   * Passes the default DataBindingComponent from DataBindingUtil, which is null unless the app set
   * one.
   */
  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller supply its own component. If root is null, attachToRoot has no parent to act on,
   * and the inflated view comes back unattached.
   */
  @Deprecated
  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while the binding class chosen for item_message is a subtype of
    // ItemMessageBinding. Otherwise it throws ClassCastException at inflate time.
    return (ItemMessageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_message, root, attachToRoot, component);
  }
}
