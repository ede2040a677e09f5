/*
 * Holds typed references to a rating-and-feedback panel: a star rating view, a feedback text
 * field, two submit buttons (with and without feedback), and two containers plus a message text. A
 * subclass resolves the views and passes them to the protected constructor, which gives the root
 * and local field count to ViewDataBinding and then stores each reference.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;

public abstract class RatingFeedbackBinding extends ViewDataBinding {
  /**
   * The star view comes from a third-party library, so this binding depends on that library being
   * on the classpath.
   */
  public final RatingStarView ratingStar;

  public final MaterialButton submitRatingFeedback;

  public final MaterialButton submitRatingWithoutFeedback;

  public final AppCompatEditText userFeedback;

  public final LinearLayoutCompat userRatingLayout;

  public final LinearLayoutCompat userRatingSubmitted;

  public final AppCompatTextView userSubmittedMessage;

  protected RatingFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatingStarView ratingStar, MaterialButton submitRatingFeedback,
      MaterialButton submitRatingWithoutFeedback, AppCompatEditText userFeedback,
      LinearLayoutCompat userRatingLayout, LinearLayoutCompat userRatingSubmitted,
      AppCompatTextView userSubmittedMessage) {
    // The superclass must be initialised before the final view fields can be assigned, and each is
    // assigned exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.ratingStar = ratingStar;
    this.submitRatingFeedback = submitRatingFeedback;
    this.submitRatingWithoutFeedback = submitRatingWithoutFeedback;
    this.userFeedback = userFeedback;
    this.userRatingLayout = userRatingLayout;
    this.userRatingSubmitted = userRatingSubmitted;
    this.userSubmittedMessage = userSubmittedMessage;
  }
}
