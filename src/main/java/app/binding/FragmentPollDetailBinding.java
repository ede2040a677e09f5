/*
 * Binds a poll layout to a live-class view model. It reads several LiveData values, turns them
 * into text, icons and visibility through the poll binding helpers, and sends skip and submit
 * clicks back to the view model. Each LiveData is registered as a numbered local field. A change
 * arrives through onFieldChange, which sets that field's bit in dirtyFlags and schedules a rebind.
 * executeBindings then re-reads only the values whose bits are set, or all of them after a
 * view-model or invalidate bit, and updates only the views that depend on them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.models.PollAnswerStats;
import com.galridex.reader.models.PollDetail;
import com.targetbatch.courses.R;

import app.callback.ClickCallback;
import app.download.state.DyteLiveClassViewModel;
import app.util.PollViewBindingsKt;

import java.util.List;

public class FragmentPollDetailBinding extends PollFragmentBinding implements ClickCallback.Listener {
  /**
   * Lists only views with no bound expressions, at slots 12 to 15; mapBindings fills the other
   * slots of the 16-entry array from the layout.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.tvPollRemainingTime, 12);
    viewIdMap.put(R.id.view, 13);
    viewIdMap.put(R.id.pollHeaderGroup, 14);
    viewIdMap.put(R.id.pollAnswerGroup, 15);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  @Nullable
  private final View.OnClickListener mCallback5;

  @Nullable
  private final View.OnClickListener mCallback6;

  /**
   * Bit layout: 1 is pollStatus, 2 answer stats, 4 showResults, 8 allowSubmit, 16 poll detail, 32
   * view model and 64 full invalidation. Bits 128 to 1024 are set only inside executeBindings. The
   * starting value of -1 sets every bit.
   */
  private long dirtyFlags = -1L;

  public FragmentPollDetailBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, FragmentPollDetailBinding.viewIdMap));
  }

  private FragmentPollDetailBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // A local field count of 5 matches the LiveData slots 0 to 4 handled in onFieldChange.
    super(bindingComponent, root, 5, (Button) bindings[11], (Button) bindings[10], (ConstraintLayout) bindings[6], (ImageView) bindings[7], (Group) bindings[15], (Group) bindings[14], (Group) bindings[5], (RecyclerView) bindings[4], (RecyclerView) bindings[3], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[1], (TextView) bindings[12], (TextView) bindings[2], (View) bindings[13]);
    this.btnSkip.setTag((Object) null);
    this.btnSubmit.setTag((Object) null);
    this.pollContainer.setTag((Object) null);
    this.imageView.setTag((Object) null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag((Object) null);
    this.statusGroup.setTag((Object) null);
    this.answerList.setTag((Object) null);
    this.optionList.setTag((Object) null);
    this.answersText.setTag((Object) null);
    this.titleText.setTag((Object) null);
    this.pollNumberText.setTag((Object) null);
    this.typeText.setTag((Object) null);
    this.setRootTag(root);
    // Source id 2 is attached to the skip button and source id 1 to the submit button, matching
    // the cases in onCallbackClick.
    this.mCallback5 = new ClickCallback(this, 2);
    this.mCallback6 = new ClickCallback(this, 1);
    invalidateAll();
  }

  /**
   * Like the other onChange methods, this returns false unless the id passed in, which is the
   * fieldId from onFieldChange, is 0. Otherwise it sets its own bit under the lock and returns
   * true, so a rebind is scheduled.
   */
  private boolean onChangeAnswerStats(final LiveData<PollAnswerStats> liveData, int localFieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 2L;
    }
    return true;
  }

  private boolean onChangePollDetail(final LiveData<PollDetail> liveData, int localFieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 16L;
    }
    return true;
  }

  private boolean onChangeValue(final LiveData<String> liveData, int localFieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    return true;
  }

  private boolean onChangeShowResults(final LiveData<Boolean> liveData, int localFieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 4L;
    }
    return true;
  }

  private boolean onChangeAllowSubmit(final LiveData<Boolean> liveData, int localFieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 8L;
    }
    return true;
  }

  /**
   * Bit 32 is in every mask in executeBindings except the listener mask, so the next pass reads
   * and registers all LiveData from the new view model.
   */
  @Override
  public void setViewModel(@Nullable final DyteLiveClassViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      this.dirtyFlags |= 32L;
    }
    this.notifyPropertyChanged(4);
    super.requestRebind();
  }

  /**
   * Sets only bit 64, which is in every mask, so a full pass re-reads all values and also
   * reattaches the click listeners; only bit 64 reattaches them.
   */
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 64L;
    }
    this.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, final Object object, int fieldId) {
    // Local ids follow the updateLiveDataRegistration calls: 0 is pollStatus, 1 answer stats, 2
    // ready-to-download, 3 poll-started and 4 poll detail. Any other id returns false.
    switch (localFieldId) {
      case 0:
        return this.onChangeValue((LiveData) object, fieldId);
      case 1:
        return this.onChangeAnswerStats((LiveData) object, fieldId);
      case 2:
        return this.onChangeShowResults((LiveData) object, fieldId);
      case 3:
        return this.onChangeAllowSubmit((LiveData) object, fieldId);
      case 4:
        return this.onChangePollDetail((LiveData) object, fieldId);
    }
    return false;
  }

  @Override
  public final void onCallbackClick(final int sourceId, final View callbackArg0) {
    switch (sourceId) {
    case 1: {
      final DyteLiveClassViewModel viewModel = this.viewModel;
      final boolean l = viewModel != null;
      if (l) {
        viewModel.startPoll();
      }
      break;
    }
    case 2: {
      final DyteLiveClassViewModel viewModel2 = this.viewModel;
      final boolean l2 = viewModel2 != null;
      if (l2) {
        viewModel2.showPopup();
      }
      break;
    }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The flags are copied and cleared under the lock, so a change that arrives while views are
    // updating sets a fresh bit and causes another pass rather than being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    final DyteLiveClassViewModel viewModel = this.viewModel;
    boolean allowSubmit;
    int answerListVisibility;
    int pollNumber;
    List<String> answerStatsCorrectAnswers;
    boolean showResults;
    String type;
    String pollStatus;
    boolean included;
    int optionListVisibility;
    // 0x7F covers bits 1 through 64. When none of them is set, every value keeps its default and
    // no LiveData is read or re-registered.
    if ((dirtyFlags & 0x7FL) != 0L) {
      final LiveData<String> pollStatusData = viewModel != null ? viewModel.getPollStatus() : null;
      this.updateLiveDataRegistration(0, pollStatusData);
      pollStatus = pollStatusData != null ? pollStatusData.getValue() : null;

      // 0x63 combines the answer stats, pollStatus, view-model and invalidate bits. correctAnswers
      // stays null when either the LiveData or its value is null.
      if ((dirtyFlags & 0x63L) != 0L) {
        final LiveData<PollAnswerStats> answerStats = viewModel != null ? viewModel.getPollAnswerStats() : null;
        this.updateLiveDataRegistration(1, answerStats);
        final PollAnswerStats answerStatsValue = answerStats != null ? answerStats.getValue() : null;
        answerStatsCorrectAnswers = answerStatsValue != null ? answerStatsValue.getCorrectAnswers() : null;
      } else {
        answerStatsCorrectAnswers = null;
      }

      if ((dirtyFlags & 0x6DL) != 0L) {
        final LiveData<Boolean> showResultsData;
        final LiveData<Boolean> allowSubmitData;
        if (viewModel != null) {
          // showResults comes from the ready-to-download LiveData and allowSubmit from the
          // poll-started LiveData; safeUnbox turns a null Boolean into false.
          showResultsData = viewModel.getReadyToDownload();
          allowSubmitData = viewModel.getPollStarted();
        } else {
          showResultsData = null;
          allowSubmitData = null;
        }
        this.updateLiveDataRegistration(2, showResultsData);
        this.updateLiveDataRegistration(3, allowSubmitData);
        final Boolean showResultsValue = showResultsData != null ? showResultsData.getValue() : null;
        final Boolean allowSubmitValue = allowSubmitData != null ? allowSubmitData.getValue() : null;
        showResults = ViewDataBinding.safeUnbox(showResultsValue);
        allowSubmit = ViewDataBinding.safeUnbox(allowSubmitValue);
        // Bits 128..1024 record which visibility branch was taken
        if ((dirtyFlags & 0x64L) != 0L) {
          dirtyFlags |= showResults ? 256L : 128L;
        }
        if ((dirtyFlags & 0x68L) != 0L) {
          dirtyFlags |= allowSubmit ? 1024L : 512L;
        }
        // 8 is View.GONE and 0 is View.VISIBLE: the answer list is hidden while showResults is
        // false, and the option list is hidden once allowSubmit is true. For example, if both
        // LiveData hold true, the answer list is visible and the option list is gone.
        answerListVisibility = (dirtyFlags & 0x64L) != 0L && !showResults ? 8 : 0;
        optionListVisibility = (dirtyFlags & 0x68L) != 0L && allowSubmit ? 8 : 0;
      } else {
        showResults = false;
        allowSubmit = false;
        answerListVisibility = 0;
        optionListVisibility = 0;
      }

      if ((dirtyFlags & 0x71L) != 0L) {
        final LiveData<PollDetail> pollDetail = viewModel != null ? viewModel.getPollDetail() : null;
        this.updateLiveDataRegistration(4, pollDetail);
        final PollDetail pollDetailValue = pollDetail != null ? pollDetail.getValue() : null;
        // Type and poll number need bit 16, 32 or 64 and keep their defaults on a pollStatus
        // change alone; included is read whenever a detail value exists.
        if ((dirtyFlags & 0x70L) != 0L && pollDetailValue != null) {
          type = pollDetailValue.getType();
          pollNumber = pollDetailValue.getPollNumber();
        } else {
          pollNumber = 0;
          type = null;
        }
        if (pollDetailValue != null) {
          included = pollDetailValue.getIncludeInLeaderBoard();
        } else {
          included = false;
        }
      } else {
        pollNumber = 0;
        type = null;
        included = false;
      }
    } else {
      optionListVisibility = 0;
      included = false;
      showResults = false;
      pollStatus = null;
      answerStatsCorrectAnswers = null;
      pollNumber = 0;
      allowSubmit = false;
      answerListVisibility = 0;
      type = null;
    }

    // The callback fields are final, so a full invalidation is the only time the listeners need to
    // be set.
    if ((dirtyFlags & 0x40L) != 0L) {
      this.btnSkip.setOnClickListener(this.mCallback5);
      this.btnSubmit.setOnClickListener(this.mCallback6);
    }
    // Each block below checks the same mask used to compute its inputs, so a view is touched only
    // when one of those inputs may have changed.
    if ((dirtyFlags & 0x6DL) != 0L) {
      PollViewBindingsKt.setNoPollVisibility(this.pollContainer, showResults, allowSubmit, pollStatus);
    }
    if ((dirtyFlags & 0x61L) != 0L) {
      PollViewBindingsKt.setPollIcon(this.imageView, pollStatus);
      PollViewBindingsKt.setPollReceivedVisibility(this.statusGroup, pollStatus);
      PollViewBindingsKt.setResultText(this.titleText, pollStatus);
    }
    if ((dirtyFlags & 0x64L) != 0L) {
      this.answerList.setVisibility(answerListVisibility);
    }
    if ((dirtyFlags & 0x68L) != 0L) {
      this.optionList.setVisibility(optionListVisibility);
    }
    if ((dirtyFlags & 0x63L) != 0L) {
      PollViewBindingsKt.setResultMessage(this.answersText, pollStatus, answerStatsCorrectAnswers);
    }
    if ((dirtyFlags & 0x70L) != 0L) {
      PollViewBindingsKt.setPollNumberText(this.pollNumberText, pollNumber);
      PollViewBindingsKt.setQuestionTypeLabel(this.typeText, type);
    }
    if ((dirtyFlags & 0x71L) != 0L) {
      // typeText gets its label in the block above and its visibility here; the visibility is also
      // refreshed on a pollStatus change alone.
      PollViewBindingsKt.setPollReceivedTextVisibility(this.typeText, pollStatus, included);
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the view model can only be set through setViewModel.
        return false;
    }
}
