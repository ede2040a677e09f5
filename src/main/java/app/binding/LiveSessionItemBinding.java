/*
 * Gives typed access to the views of a live session card: cover image, heading, date and time,
 * price with discount labels, and two chips. inflate builds the view from its layout without
 * attaching it and hands it to bind. bind looks up each required child by ID in a fixed order. It
 * either builds the binding or throws a NullPointerException naming the first ID not found. The
 * root MaterialCardView is exposed both through getRoot and as the cardView field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.targetbatch.courses.R;

public final class LiveSessionItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes rootView for both this and cardView, so they are the same
   * object.
   */
  @NonNull
  private final MaterialCardView rootCard;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final FrameLayout imageRoot;

  @NonNull
  public final LinearLayoutCompat priceLayout;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final Chip registeredChip;

  /**
   * Same instance as the root, kept as a public field so callers can reach the card without
   * getRoot.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtTime;

  /**
   * Private, so instances only come from bind, which has verified that each view exists.
   */
  private LiveSessionItemBinding(@NonNull MaterialCardView rootCard,
      @NonNull AppCompatImageView cover, @NonNull AppCompatTextView discount,
      @NonNull AppCompatTextView discountPercent, @NonNull Chip genericChip,
      @NonNull AppCompatTextView heading, @NonNull FrameLayout imageRoot,
      @NonNull LinearLayoutCompat priceLayout, @NonNull AppCompatTextView price,
      @NonNull Chip registeredChip, @NonNull MaterialCardView cardView,
      @NonNull AppCompatTextView txtDate, @NonNull AppCompatTextView txtTime) {
    this.rootCard = rootCard;
    this.cover = cover;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.genericChip = genericChip;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.priceLayout = priceLayout;
    this.price = price;
    this.registeredChip = registeredChip;
    this.cardView = cardView;
    this.txtDate = txtDate;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static LiveSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false lets the inflater build layout params from
    // it without adding the view. With attachToParent true, parent must not be null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.torvobex_live_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it holds the failing ID. Lookups run in this
    // fixed order, so only the first missing view is reported: if both discount and price are
    // missing, the message names discount.
    missingId: {
      id = R.id.cover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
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

      id = R.id.ll_price;
      LinearLayoutCompat priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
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

      // The card is the root itself rather than a child, so there is no lookup or null check; the
      // cast throws ClassCastException if the layout root is another type.
      MaterialCardView cardView = (MaterialCardView) rootView;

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

      // rootView is passed twice, once as the root and once as cardView.
      return new LiveSessionItemBinding((MaterialCardView) rootView, cover, discount,
          discountPercent, genericChip, heading, imageRoot, priceLayout, price, registeredChip,
          cardView, txtDate, txtTime);
    }
    // Reached only through a break; getResourceName gives a readable name for the ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
