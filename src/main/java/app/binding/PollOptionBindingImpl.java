/*
 * Binds one poll answer row from two inputs: an answer item of type DyteLiveClassViewModel and an
 * AnswerAttemptStat. It also observes the item's pollAnswerStats LiveData. On rebind it passes the
 * correct answers, selected answers, option id and attempt percentage to PollViewBindingsKt
 * helpers. Those helpers style the row background, answer text, result label and progress
 * indicator. Setters and the LiveData callback set dirty bits under a lock. executeBindings
 * snapshots and clears those bits, then updates only the views whose bits are set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;
import com.galridex.reader.models.PollAnswerStats;

import java.util.List;

import app.download.state.DyteLiveClassViewModel;
import app.util.PollViewBindingsKt;

/**
 * Dirty bits: 0x1 means the observed results changed, 0x2 means answerAttemptStat was set, 0x8
 * means answerItem was set, and 0x10 means everything (set by invalidateAll()).
 */
public class PollOptionBindingImpl extends PollAnswerItemBinding {
  /**
   * Null because no views are looked up by id; mapBindings places the four views into slots from
   * their data-binding tags instead.
   */
  private static final SparseIntArray sViewsWithIds = null;
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public PollOptionBindingImpl(final DataBindingComponent bindingComponent, final View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private PollOptionBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slot 1 is the progress indicator, slot 2 the answer text and slot 3 the percent text.
    // localFieldCount 1 reserves the single observable slot, which is used for the pollAnswerStats
    // LiveData.
    super(bindingComponent, root, 1, (TextView) bindings[2], (TextView) bindings[3],
        (LinearProgressIndicator) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // The tags only served to map views into slots, so they are cleared once the slots are filled.
    this.rootLayout.setTag(null);
    this.answerText.setTag(null);
    this.percentText.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 16L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object,
      final int fieldId) {
    // Only local field 0 is observed, the pollAnswerStats LiveData registered in executeBindings.
    // A fieldId of 0 means its whole value changed, which sets bit 0x1 and returns true.
    if (localFieldId != 0) {
      return false;
    }
    return onChangeViewModelResults((LiveData<PollAnswerStats>) object, fieldId);
  }

  private boolean onChangeViewModelResults(final LiveData<PollAnswerStats> liveData,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setAnswerAttemptStat(@Nullable final AnswerAttemptStat answerAttemptStat) {
    this.answerAttemptStat = answerAttemptStat;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setPosition(@Nullable final Integer position) {
    // Only stores the value: it sets no dirty bit, requests no rebind, and executeBindings never
    // reads it, so changing the position alone leaves the views unchanged.
    this.position = position;
  }

  @Override
  public void setAnswerItem(@Nullable final DyteLiveClassViewModel answerItem) {
    this.answerItem = answerItem;
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock. A setter that runs during binding then sets a
    // fresh bit and requests another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    AnswerAttemptStat stat = this.answerAttemptStat;
    PollAnswerStats pollAnswerStats = null;
    String optionId = null;
    int attemptPercentage = 0;
    DyteLiveClassViewModel item = this.answerItem;

    // 0x1b is 0x1|0x2|0x8|0x10, so any results change, stat change, item change or full invalidate
    // reaches this block. With a null stat, optionId stays null and attemptPercentage stays 0.
    if ((dirtyFlags & 0x1bL) != 0) {

      if (stat != null) {
        // read answerAttemptStat.attemptPercentage
        attemptPercentage = stat.getAttemptPercentage();
        // read answerAttemptStat.option
        optionId = stat.getOption();
      }
    }
    List<String> correctAnswers = null;
    List<String> selectedAnswers = null;
    LiveData<PollAnswerStats> pollAnswerStatsGetValue = null;

    if ((dirtyFlags & 0x1bL) != 0) {

      if (item != null) {
        // read answerItem.pollAnswerStats
        pollAnswerStatsGetValue = item.getPollAnswerStats();
        // read answerItem.selectedAnswers
        selectedAnswers = item.getSelectedAnswers();
      }

      // Registers slot 0 on the item's current LiveData on each pass, replacing any earlier one.
      // With a null item it passes null, which leaves nothing observed.
      updateLiveDataRegistration(0, pollAnswerStatsGetValue);

      // The LiveData may not hold a value yet; in that case pollAnswerStats stays null and
      // correctAnswers stays null for the helpers below.
      if (pollAnswerStatsGetValue != null) {
        // read answerItem.pollAnswerStats.getValue()
        pollAnswerStats = pollAnswerStatsGetValue.getValue();
      }

      if (pollAnswerStats != null) {
        // read answerItem.pollAnswerStats.getValue().getCorrectAnswers()
        correctAnswers = pollAnswerStats.getCorrectAnswers();
      }
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      PollViewBindingsKt.setOptionBackground(this.rootLayout, correctAnswers, selectedAnswers,
          optionId);
      PollViewBindingsKt.setOptionTextColor(this.answerText, correctAnswers, selectedAnswers,
          optionId);
      PollViewBindingsKt.setOptionResult(this.percentText, correctAnswers, selectedAnswers,
          attemptPercentage, optionId);
      PollViewBindingsKt.setIndicatorColors(this.progressBar, correctAnswers, selectedAnswers,
          optionId);
    }
    // 0x12 is 0x2|0x10, so the answer text and progress change only when the stat is set or on a
    // full invalidate. For example, a results-only change gives 0x1 & 0x12 = 0 and skips this
    // block.
    if ((dirtyFlags & 0x12L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.answerText, optionId);
      PollViewBindingsKt.setPollProgress(this.progressBar, attemptPercentage);
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id by returning false, so values have to be given through the
        // typed setters.
        return false;
    }
}
