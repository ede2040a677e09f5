/*
 * Binds the vertical live-session card layout with view binding. inflate inflates
 * torvobex_live_session_item_vertical unattached, optionally adds it to the parent, and hands the
 * root to bind. bind finds each required child by id one after another. It returns a binding only
 * if every lookup succeeds, and otherwise throws naming the first id not found. The root
 * MaterialCardView fills two fields, so getRoot and cardRoot give the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TorvobexLiveSessionItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as cardRoot, because bind passes the cast root for
   * both.
   */
  @NonNull
  private final MaterialCardView rootCard;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  /**
   * Typed as a plain View, so any view class with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final FrameLayout imageRoot;

  @NonNull
  public final MaterialButton joinDiscussion;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llDateTime;

  @NonNull
  public final LinearLayoutCompat llPrice;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final Chip registeredChip;

  /**
   * The root card itself, not a child lookup, so it adds no missing-id check.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtTime;

  @NonNull
  public final MaterialButton viewDownloadedNotes;

  @NonNull
  public final MaterialButton viewRecordingButton;

  /**
   * Private, so every instance comes from bind with all views already found.
   */
  private TorvobexLiveSessionItemBinding(@NonNull MaterialCardView rootCard,
      @NonNull AppCompatImageView coverImage, @NonNull AppCompatTextView discount,
      @NonNull AppCompatTextView discountPercent, @NonNull View divider,
      @NonNull Chip genericChip, @NonNull AppCompatTextView heading,
      @NonNull FrameLayout imageRoot, @NonNull MaterialButton joinDiscussion,
      @NonNull LinearLayoutCompat llBottom, @NonNull LinearLayoutCompat llDateTime,
      @NonNull LinearLayoutCompat llPrice, @NonNull AppCompatTextView price,
      @NonNull Chip registeredChip, @NonNull MaterialCardView cardRoot,
      @NonNull AppCompatTextView txtDate, @NonNull AppCompatTextView txtTime,
      @NonNull MaterialButton viewDownloadedNotes, @NonNull MaterialButton viewRecordingButton) {
    this.rootCard = rootCard;
    this.coverImage = coverImage;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.divider = divider;
    this.genericChip = genericChip;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.joinDiscussion = joinDiscussion;
    this.llBottom = llBottom;
    this.llDateTime = llDateTime;
    this.llPrice = llPrice;
    this.price = price;
    this.registeredChip = registeredChip;
    this.cardRoot = cardRoot;
    this.txtDate = txtDate;
    this.txtTime = txtTime;
    this.viewDownloadedNotes = viewDownloadedNotes;
    this.viewRecordingButton = viewRecordingButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Always the card passed to bind.
    return rootCard;
  }

  @NonNull
  public static TorvobexLiveSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off so the parent can supply layout params without the view being
    // added yet.
    View root = inflater.inflate(R.layout.torvobex_live_session_item_vertical, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvobexLiveSessionItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the failing view when the block below is left early.
    int id;
    // A failed lookup leaves this block at once, so later views are not searched. For example, if
    // join_discussion is absent, the exit happens with id equal to R.id.join_discussion, and
    // llBottom onward is never looked up.
    missingId: {
      id = R.id.cover;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.discount;
      AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discount_percent;
      AppCompatTextView discountPercent = ViewBindings.findChildViewById(rootView, id);
      if (discountPercent == null) {
        break missingId;
      }

      id = R.id.divider;
      // Any view type is accepted, so only the id's absence can fail here.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.generic_chip;
      Chip genericChip = ViewBindings.findChildViewById(rootView, id);
      if (genericChip == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.image_root;
      FrameLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.join_discussion;
      MaterialButton joinDiscussion = ViewBindings.findChildViewById(rootView, id);
      if (joinDiscussion == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayoutCompat llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_date_time;
      LinearLayoutCompat llDateTime = ViewBindings.findChildViewById(rootView, id);
      if (llDateTime == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayoutCompat llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.registered_chip;
      Chip registeredChip = ViewBindings.findChildViewById(rootView, id);
      if (registeredChip == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the root is not a MaterialCardView. This
      // happens before txt_date, txt_time and the two buttons are looked up.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = R.id.txt_date;
      AppCompatTextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.view_downloaded_notes;
      MaterialButton viewDownloadedNotes = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadedNotes == null) {
        break missingId;
      }

      id = R.id.view_recording_button;
      MaterialButton viewRecordingButton = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordingButton == null) {
        break missingId;
      }

      // The cast root fills both rootCard and cardRoot.
      return new TorvobexLiveSessionItemBinding((MaterialCardView) rootView, coverImage, discount,
          discountPercent, divider, genericChip, heading, imageRoot, joinDiscussion, llBottom,
          llDateTime, llPrice, price, registeredChip, cardRoot, txtDate, txtTime,
          viewDownloadedNotes, viewRecordingButton);
    }
    // Following the example, the message ends in <package>:id/join_discussion, the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    // The message always reports a single id, the first one missing in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
