/*
 * Abstract data-binding base for a poll screen. It holds the screen's buttons, lists, groups and
 * texts as public final fields, and keeps the view model that a subclass such as
 * FragmentPollDetailBinding binds against. The subclass supplies the views to the constructor and
 * decides, in setViewModel, how a new view model triggers a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.download.state.DyteLiveClassViewModel;

public abstract class PollFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ConstraintLayout pollContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Group answerGroup;

  @NonNull
  public final Group headerGroup;

  @NonNull
  public final Group statusGroup;

  @NonNull
  public final RecyclerView answerList;

  @NonNull
  public final RecyclerView optionList;

  @NonNull
  public final TextView answersText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView pollNumberText;

  @NonNull
  public final TextView remainingTimeText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final View divider;

  /**
   * Written by setViewModel in a subclass and read back through getViewModel; it is null until a
   * view model is set.
   */
  protected DyteLiveClassViewModel viewModel;

  /**
   * Stores each reference unchanged. The parameter order must match what subclasses pass: several
   * parameters share a type, so a swap would still compile but bind the wrong view.
   */
  protected PollFragmentBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final Button btnSkip, final Button btnSubmit,
      final ConstraintLayout pollContainer, final ImageView imageView, final Group answerGroup,
      final Group headerGroup, final Group statusGroup, final RecyclerView answerList,
      final RecyclerView optionList, final TextView answersText, final TextView titleText,
      final TextView pollNumberText, final TextView remainingTimeText, final TextView typeText,
      final View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSkip = btnSkip;
    this.btnSubmit = btnSubmit;
    this.pollContainer = pollContainer;
    this.imageView = imageView;
    this.answerGroup = answerGroup;
    this.headerGroup = headerGroup;
    this.statusGroup = statusGroup;
    this.answerList = answerList;
    this.optionList = optionList;
    this.answersText = answersText;
    this.titleText = titleText;
    this.pollNumberText = pollNumberText;
    this.remainingTimeText = remainingTimeText;
    this.typeText = typeText;
    this.divider = divider;
  }

  /**
   * Marked Nullable, so a binding can be left without a view model.
   */
  public abstract void setViewModel(@Nullable DyteLiveClassViewModel viewModel);

  @Nullable
  public DyteLiveClassViewModel getViewModel() {
    return viewModel;
  }
}
