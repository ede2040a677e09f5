/*
 * Binds the course card item layout with view binding. inflate inflates item_torvobex_course_item
 * without attaching it, attaches it by hand if asked, and passes the root to bind. bind looks up
 * each required child by id in a fixed order. It builds the binding only when all of them are
 * found. Otherwise it throws with the name of the first id it could not find. No state is shared
 * between calls, and each binding only keeps the view references it was built with.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TorvobexCourseItemBinding implements ViewBinding {
  /**
   * The root view that getRoot returns. It is the same object as rootContainer, since bind passes
   * the cast root for both.
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Filled from the child with id chapter_progress.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView courseCount;

  @NonNull
  public final AppCompatTextView courseRating;

  @NonNull
  public final AppCompatTextView courseUserCount;

  /**
   * Filled from the child with id cover.
   */
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  @NonNull
  public final AppCompatTextView excludingTaxes;

  @NonNull
  public final LinearLayoutCompat freeLayout;

  @NonNull
  public final AppCompatTextView freeTrialLabel;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final RelativeLayout imageRoot;

  @NonNull
  public final LinearLayoutCompat llBottomContainer;

  @NonNull
  public final LinearLayoutCompat llPricingContainer;

  @NonNull
  public final AppCompatTextView membershipLabel;

  @NonNull
  public final LinearLayoutCompat membershipLayout;

  @NonNull
  public final AppCompatTextView plans;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final MaterialCardView rootCard;

  /**
   * The root LinearLayout itself, not a looked-up child, so it never causes a missing-id failure.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final AppCompatTextView subHeading;

  @NonNull
  public final LinearLayoutCompat textLayout;

  /**
   * Private, so instances come only from bind, which guarantees every argument was found.
   */
  private TorvobexCourseItemBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView courseCount,
      @NonNull AppCompatTextView courseRating, @NonNull AppCompatTextView courseUserCount,
      @NonNull AppCompatImageView coverImage, @NonNull AppCompatTextView discount,
      @NonNull AppCompatTextView discountPercent, @NonNull AppCompatTextView excludingTaxes,
      @NonNull LinearLayoutCompat freeLayout, @NonNull AppCompatTextView freeTrialLabel,
      @NonNull AppCompatTextView heading, @NonNull RelativeLayout imageRoot,
      @NonNull LinearLayoutCompat llBottomContainer, @NonNull LinearLayoutCompat llPricingContainer,
      @NonNull AppCompatTextView membershipLabel, @NonNull LinearLayoutCompat membershipLayout,
      @NonNull AppCompatTextView plans, @NonNull AppCompatTextView price,
      @NonNull MaterialCardView rootCard, @NonNull LinearLayout rootContainer,
      @NonNull AppCompatTextView subHeading, @NonNull LinearLayoutCompat textLayout) {
    this.rootLayout = rootView;
    this.progressBar = progressBar;
    this.courseCount = courseCount;
    this.courseRating = courseRating;
    this.courseUserCount = courseUserCount;
    this.coverImage = coverImage;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.excludingTaxes = excludingTaxes;
    this.freeLayout = freeLayout;
    this.freeTrialLabel = freeTrialLabel;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.llBottomContainer = llBottomContainer;
    this.llPricingContainer = llPricingContainer;
    this.membershipLabel = membershipLabel;
    this.membershipLayout = membershipLayout;
    this.plans = plans;
    this.price = price;
    this.rootCard = rootCard;
    this.rootContainer = rootContainer;
    this.subHeading = subHeading;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the inflated or given root, and never a new view.
    return rootLayout;
  }

  @NonNull
  public static TorvobexCourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params. Attachment
    // happens separately below.
    View root = inflater.inflate(R.layout.item_torvobex_course_item, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvobexCourseItemBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Every failed lookup breaks out of this block to the throw below. The constructor call is
    // reached only when all 22 lookups succeed. For example, if heading is the first absent view,
    // id equals R.id.heading when the block exits.
    missingId: {
      id = R.id.chapter_progress;
      // findChildViewById searches the root's children, so the root's own id is never matched
      // here.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.course_count;
      AppCompatTextView courseCount = ViewBindings.findChildViewById(rootView, id);
      if (courseCount == null) {
        break missingId;
      }

      id = R.id.course_rating;
      AppCompatTextView courseRating = ViewBindings.findChildViewById(rootView, id);
      if (courseRating == null) {
        break missingId;
      }

      id = R.id.course_user_count;
      AppCompatTextView courseUserCount = ViewBindings.findChildViewById(rootView, id);
      if (courseUserCount == null) {
        break missingId;
      }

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

      id = R.id.excluding_taxes;
      AppCompatTextView excludingTaxes = ViewBindings.findChildViewById(rootView, id);
      if (excludingTaxes == null) {
        break missingId;
      }

      id = R.id.free_layout;
      LinearLayoutCompat freeLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeLayout == null) {
        break missingId;
      }

      id = R.id.free_trial_label;
      AppCompatTextView freeTrialLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialLabel == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.image_root;
      RelativeLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.ll_bottom_container;
      LinearLayoutCompat llBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBottomContainer == null) {
        break missingId;
      }

      id = R.id.ll_pricing_container;
      LinearLayoutCompat llPricingContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPricingContainer == null) {
        break missingId;
      }

      id = R.id.membership_label;
      AppCompatTextView membershipLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipLabel == null) {
        break missingId;
      }

      id = R.id.membership_layout;
      LinearLayoutCompat membershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipLayout == null) {
        break missingId;
      }

      id = R.id.plans;
      AppCompatTextView plans = ViewBindings.findChildViewById(rootView, id);
      if (plans == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.root_card;
      MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, before the later checks for sub_heading and text_layout run.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.sub_heading;
      AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, id);
      if (subHeading == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The same cast root fills both rootLayout and rootContainer.
      return new TorvobexCourseItemBinding((LinearLayout) rootView, progressBar, courseCount,
          courseRating, courseUserCount, coverImage, discount, discountPercent, excludingTaxes,
          freeLayout, freeTrialLabel, heading, imageRoot, llBottomContainer, llPricingContainer,
          membershipLabel, membershipLayout, plans, price, rootCard, rootContainer, subHeading,
          textLayout);
    }
    // getResourceName turns the id into package:type/entry form. Continuing the example, the
    // message ends in <package>:id/heading.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
