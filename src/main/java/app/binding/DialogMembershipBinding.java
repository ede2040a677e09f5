/*
 * Declares the abstract data-binding type for the dialog_membership layout. Its public final
 * fields cover four plan cards, two LinearLayoutCompat containers, a close icon, a root
 * RelativeLayout, a features RecyclerView and twenty-three text views. The protected constructor
 * sets each field once and nothing here reassigns them. The inflate overloads forward to
 * ViewDataBinding.inflateInternal, which inflates the layout through DataBindingUtil and returns
 * the binding object for it. Callers read the fields directly and rely on their non-null
 * annotations.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

/**
 * Leaves executeBindings and the other abstract ViewDataBinding members to a subclass; this type
 * only holds the view references.
 */
public abstract class DialogMembershipBinding extends ViewDataBinding {
  /**
   * The four plan cards are separate fields rather than a collection, so code that walks over the
   * plans has to name each card.
   */
  @NonNull
  public final MaterialCardView cardPlanOne;

  @NonNull
  public final MaterialCardView cardPlanTwo;

  @NonNull
  public final MaterialCardView cardPlanThree;

  @NonNull
  public final MaterialCardView cardPlanFour;

  @NonNull
  public final LinearLayoutCompat layoutPlans;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LinearLayoutCompat layoutContent;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * This class sets no adapter or layout manager on the list; the caller has to supply both before
   * it shows anything.
   */
  @NonNull
  public final RecyclerView rvFeatures;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtSubtitle;

  @NonNull
  public final AppCompatTextView txtPrice;

  @NonNull
  public final AppCompatTextView txtOldPrice;

  @NonNull
  public final AppCompatTextView txtDiscount;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final AppCompatTextView txtBenefitOne;

  @NonNull
  public final AppCompatTextView txtBenefitTwo;

  @NonNull
  public final AppCompatTextView txtBenefitThree;

  @NonNull
  public final AppCompatTextView txtBenefitFour;

  @NonNull
  public final AppCompatTextView txtFooter;

  @NonNull
  public final AppCompatTextView txtButton;

  @NonNull
  public final AppCompatTextView txtNote;

  @NonNull
  public final AppCompatTextView txtBadge;

  @NonNull
  public final AppCompatTextView txtTotal;

  @NonNull
  public final AppCompatTextView txtSavings;

  @NonNull
  public final AppCompatTextView txtTagline;

  @NonNull
  public final AppCompatTextView txtCaption;

  @NonNull
  public final AppCompatTextView txtHint;

  @NonNull
  public final AppCompatTextView txtLegal;

  @NonNull
  public final AppCompatTextView txtFootnote;

  @NonNull
  public final AppCompatTextView txtStatus;

  @NonNull
  public final AppCompatTextView txtExpiry;

  /**
   * Stores the arguments exactly as the subclass passes them. _localFieldCount tells the base
   * class how many observable fields to track. It goes straight to ViewDataBinding together with
   * the component and root.
   */
  protected DialogMembershipBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final MaterialCardView cardPlanOne,
      final MaterialCardView cardPlanTwo, final MaterialCardView cardPlanThree,
      final MaterialCardView cardPlanFour, final LinearLayoutCompat layoutPlans,
      final AppCompatImageView imgClose, final LinearLayoutCompat layoutContent,
      final RelativeLayout rootLayout, final RecyclerView rvFeatures,
      final AppCompatTextView txtTitle, final AppCompatTextView txtSubtitle,
      final AppCompatTextView txtPrice, final AppCompatTextView txtOldPrice,
      final AppCompatTextView txtDiscount, final AppCompatTextView txtDuration,
      final AppCompatTextView txtBenefitOne, final AppCompatTextView txtBenefitTwo,
      final AppCompatTextView txtBenefitThree, final AppCompatTextView txtBenefitFour,
      final AppCompatTextView txtFooter, final AppCompatTextView txtButton,
      final AppCompatTextView txtNote, final AppCompatTextView txtBadge,
      final AppCompatTextView txtTotal, final AppCompatTextView txtSavings,
      final AppCompatTextView txtTagline, final AppCompatTextView txtCaption,
      final AppCompatTextView txtHint, final AppCompatTextView txtLegal,
      final AppCompatTextView txtFootnote, final AppCompatTextView txtStatus,
      final AppCompatTextView txtExpiry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardPlanOne = cardPlanOne;
    this.cardPlanTwo = cardPlanTwo;
    this.cardPlanThree = cardPlanThree;
    this.cardPlanFour = cardPlanFour;
    this.layoutPlans = layoutPlans;
    this.imgClose = imgClose;
    this.layoutContent = layoutContent;
    this.rootLayout = rootLayout;
    this.rvFeatures = rvFeatures;
    this.txtTitle = txtTitle;
    this.txtSubtitle = txtSubtitle;
    this.txtPrice = txtPrice;
    this.txtOldPrice = txtOldPrice;
    this.txtDiscount = txtDiscount;
    this.txtDuration = txtDuration;
    this.txtBenefitOne = txtBenefitOne;
    this.txtBenefitTwo = txtBenefitTwo;
    this.txtBenefitThree = txtBenefitThree;
    this.txtBenefitFour = txtBenefitFour;
    this.txtFooter = txtFooter;
    this.txtButton = txtButton;
    this.txtNote = txtNote;
    this.txtBadge = txtBadge;
    this.txtTotal = txtTotal;
    this.txtSavings = txtSavings;
    this.txtTagline = txtTagline;
    this.txtCaption = txtCaption;
    this.txtHint = txtHint;
    this.txtLegal = txtLegal;
    this.txtFootnote = txtFootnote;
    this.txtStatus = txtStatus;
    this.txtExpiry = txtExpiry;
  }

  @NonNull
  public static DialogMembershipBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Takes the process-wide default DataBindingComponent, which is null unless the app set one,
    // then delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMembershipBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot, final Object component) {
    // Passes root and attachToRoot straight to the inflate call, so attaching is done by the
    // inflater itself rather than by a separate addView step as in the ViewBinding classes.
    return inflateInternal(inflater, R.layout.dialog_membership, root, attachToRoot, component);
  }
}
