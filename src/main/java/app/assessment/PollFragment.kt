/*
 * Runs the poll panel of a live class. It builds answer options from the activity-scoped view
 * model's poll detail, counts down to the poll's end time and lets the user pick answers.
 * Afterwards it shows the result and the share of responses each option received. Setup happens in
 * onViewCreated, and every later change arrives through LiveData observers: pollDetail builds the
 * options and starts the timer, pollStatus switches result panels, readyToDownload swaps the
 * option list for the stats list, and timeUpdated restarts the countdown. pollOptionList and
 * selectedPosition are shared by the option builder and the click handler, and only one countdown
 * runs at a time.
 */
package app.assessment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.binding.PollFragmentBinding
import app.download.state.DyteLiveClassViewModel
import app.reader.adapters.AnswerAttemptAdapter
import app.reader.adapters.PollAnswerAdapter
import app.reader.adapters.PollAnswerClickHandler
import app.util.PollResult
import app.util.QuestionType
import com.galridex.reader.models.AnswerAttemptStat
import com.galridex.reader.models.PollAnswerOption
import com.targetbatch.courses.R

class PollFragment : BaseFragment() {

    /**
     * The single active countdown. startCountdown replaces it, and every final poll status and
     * onDestroyView cancel it, so no tick writes to a binding whose view is gone.
     */
    private var timer: CountDownTimer? = null
    /**
     * Assigned in onCreateView. Every other method reads it, so none of them may run before the
     * layout is inflated.
     */
    private lateinit var binding: PollFragmentBinding
    /**
     * Obtained with the activity as owner, so this fragment reads and writes the same poll state
     * as anything else in the activity that uses that view model.
     */
    private lateinit var viewModel: DyteLiveClassViewModel
    private lateinit var optionAdapter: PollAnswerAdapter
    private lateinit var statsAdapter: AnswerAttemptAdapter
    /**
     * The backing list handed to optionAdapter. updateOptions rebuilds it in place, so the
     * positions the click handler receives index into the same list the adapter shows.
     */
    private lateinit var pollOptionList: MutableList<PollAnswerOption>
    /**
     * The backing list for statsAdapter. updateStats clears and refills it on each call.
     */
    private lateinit var answerAttemptStatList: MutableList<AnswerAttemptStat>
    /**
     * Index of the last clicked option, or -1 when nothing has been clicked since the options were
     * last built. Single-answer polls use it to clear the previous choice.
     */
    private var selectedPosition: Int = -1

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_poll, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses requireActivity() rather than the fragment as the store owner, so the same instance
        // outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(DyteLiveClassViewModel::class.java)
        binding.viewModel = viewModel

        // Both lists must exist before setupAdapters and the observers run, because observers on
        // LiveData that already holds a value fire as soon as they are registered.
        pollOptionList = ArrayList()
        answerAttemptStatList = ArrayList()
        // Adapters are created before observers are registered, since the pollDetail and
        // readyToDownload observers immediately call into optionAdapter and statsAdapter.
        setupAdapters()
        observeViewModel()
    }

    /**
     * Countdown whose ticks write the remaining time as mm:ss into remainingTimeText. When it
     * finishes it reports zero to the view model. It is an inner class so it can reach binding and
     * viewModel.
     */
    private inner class PollTimer(millisInFuture: Long, interval: Long) :
        CountDownTimer(millisInFuture, interval) {
        override fun onFinish() {
            viewModel.setCurrentTime(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            var remainingTime = ""
            // Example: 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, shown as "02:05".
            // Minutes wrap at 60 and hours are not shown, so 3725000 ms also shows "02:05".
            var secs = ((millisUntilFinished / 1000).toInt() % 60).toString()
            var mins = (((millisUntilFinished / (1000 * 60)) % 60).toInt()).toString()
            // Pads single digits so the text always has two digits on each side of the colon.
            if (secs.toInt() < 10) {
                secs = "0$secs"
            }
            if (mins.toInt() < 10) {
                mins = "0$mins"
            }
            remainingTime = "$mins:$secs"
            binding.remainingTimeText.text = remainingTime
        }
    }

    private fun setupAdapters() {
        // Toggles the clicked option and mirrors the new state into the view model's answer set.
        // For single-answer types it also clears the previously chosen option. The toggle uses !!
        // on selected, so every option must carry a non-null selected flag.
        val clickHandler = PollAnswerClickHandler { item: PollAnswerOption, position: Int ->
            item.selected = !item.selected!!
            if (item.selected!!) {
                viewModel.addAnswer(item.option)
            } else {
                viewModel.removeAnswer(item.option)
            }

            // Options exist only after the pollDetail observer has run on a non-null poll, so a
            // click implies this value is set.
            val poll = viewModel.pollDetail.value!!

            // This condition checks if the poll question is of type SINGLE-CORRECT or BINARY_CHOICE
            // We maintain the previously selected position and fetch that value using:
            // selectedPosition
            // We mark that option unselected and remove the option we stored from ViewModel cache
            if (poll.type == QuestionType.SINGLE_CORRECT.label || poll.type == QuestionType.BINARY_CHOICE.label) {
                // Skipped when nothing was clicked before or when the same option is clicked
                // again; in that case the toggle above has already flipped it. Example: in a
                // single-correct poll, click A at 0 and then B at 1. B is selected and added, then
                // A is cleared and removed, and selectedPosition becomes 1.
                if (selectedPosition != -1 && selectedPosition != position) {
                    pollOptionList[selectedPosition].selected = false
                    viewModel.removeAnswer(pollOptionList[selectedPosition].option)
                    // Redraws only the row that was deselected, not the whole list.
                    optionAdapter.notifyItemChanged(selectedPosition)
                }
            }

            // We update position and notify adapter of the change
            selectedPosition = position
            // Redraws the clicked row so its new selected state shows.
            optionAdapter.notifyItemChanged(position)
            // Reads the answers back from the view model after all the add and remove calls above,
            // so the button reflects the final set.
            val selectedAnswers = viewModel.getSelectedAnswers()

            // A null or empty answer set disables submit. At least one answer enables it.
            updateSubmitButton(!(selectedAnswers == null || selectedAnswers.isEmpty()))
        }
        optionAdapter = PollAnswerAdapter(clickHandler)
        binding.optionList.adapter = optionAdapter
        // The stats adapter receives the view model itself and not a click handler.
        statsAdapter = AnswerAttemptAdapter(viewModel)
        binding.answerList.adapter = statsAdapter

        // Submit starts disabled until the first selection.
        updateSubmitButton(false)
    }

    private fun observeViewModel() {

        // Each status label chooses which panel is shown. A null or empty status hides the result
        // container. Unrecognised labels leave the views untouched.
        viewModel.pollStatus.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                // No active poll: shows the empty image and the not-active message, hides the
                // status, type and answer groups, and stops any countdown.
                if (it == PollResult.NO_POLL.label) {
                    binding.imageView.background = AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_poll_empty
                    )

                    binding.titleText.visibility = View.GONE
                    binding.answersText.text =
                        resources.getString(R.string.poll_not_active)

                    binding.pollContainer.visibility = View.VISIBLE
                    binding.statusGroup.visibility = View.GONE
                    binding.typeText.visibility = View.GONE
                    binding.answerGroup.visibility = View.GONE
                    timer?.cancel()

                } else if (it == PollResult.CORRECT.label) {
                    // For a poll outside the leaderboard, no result panel is shown.
                    // markReadyToDownload leads, through the readyToDownload observer, straight to
                    // the stats view.
                    val poll = viewModel.pollDetail.value!!
                    if (!poll.includeInLeaderBoard) {
                        binding.pollContainer.visibility = View.GONE
                        viewModel.markReadyToDownload()
                    } else {

                        binding.imageView.background = AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_poll_success
                        )
                        binding.titleText.text =
                            resources.getString(R.string.well_done)
                        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_green))
                        binding.titleText.visibility = View.VISIBLE
                        // pollAnswerStats must already hold a value when a CORRECT status arrives,
                        // because of the !! here.
                        binding.answersText.text =
                            resources.getString(
                                R.string.correct_poll_answer,
                                joinAnswers(viewModel.pollAnswerStats.value!!.correctAnswers)
                            )
                        binding.pollContainer.visibility = View.VISIBLE
                    }

                    // These run for both leaderboard branches, since the poll is over either way.
                    binding.statusGroup.visibility = View.GONE
                    binding.typeText.visibility = View.GONE
                    timer?.cancel()

                } else if (it == PollResult.INCORRECT.label) {
                    // Same flow as CORRECT, but with the error image, the wrong-answer title in
                    // red, and the correct answers still listed.
                    val poll = viewModel.pollDetail.value!!
                    if (!poll.includeInLeaderBoard) {
                        binding.pollContainer.visibility = View.GONE
                        viewModel.markReadyToDownload()
                    } else {
                        binding.imageView.background = AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_poll_error
                        )
                        binding.titleText.text =
                            resources.getString(R.string.wrong_answer)
                        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_red))
                        binding.titleText.visibility = View.VISIBLE
                        binding.answersText.text =
                            resources.getString(
                                R.string.correct_poll_answer,
                                joinAnswers(viewModel.pollAnswerStats.value!!.correctAnswers)
                            )
                        binding.pollContainer.visibility = View.VISIBLE
                    }

                    binding.statusGroup.visibility = View.GONE
                    binding.typeText.visibility = View.GONE
                    timer?.cancel()

                } else if (it == PollResult.TIME_UP.label) {
                    // Same flow as the other results with the time-up image and purple title. Here
                    // the answer stats may be null or empty, and only then is answersText left
                    // holding whatever it showed before.
                    val poll = viewModel.pollDetail.value!!
                    if (!poll.includeInLeaderBoard) {
                        binding.pollContainer.visibility = View.GONE
                        viewModel.markReadyToDownload()
                    } else {
                        binding.imageView.background = AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_poll_timeup
                        )
                        binding.titleText.text =
                            resources.getString(R.string.time_up)
                        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_purple))
                        binding.titleText.visibility = View.VISIBLE

                        if (viewModel.pollAnswerStats.value != null) {
                            val list = viewModel.pollAnswerStats.value!!.correctAnswers
                            if (!list.isNullOrEmpty()) {
                                binding.answersText.text =
                                    resources.getString(R.string.correct_poll_answer, joinAnswers(list))
                            }
                        }

                        binding.pollContainer.visibility = View.VISIBLE
                    }

                    binding.statusGroup.visibility = View.GONE
                    binding.typeText.visibility = View.GONE
                    timer?.cancel()

                } else if (it == PollResult.POLL_RECEIVED.label) {

                    // A new poll arrived: the result panel is hidden and the status group shown,
                    // while the options themselves come from the pollDetail observer.
                    binding.pollContainer.visibility = View.GONE
                    binding.statusGroup.visibility = View.VISIBLE
                }
            } else {
                binding.pollContainer.visibility = View.GONE
            }
        }

        viewModel.pollDetail.observe(viewLifecycleOwner) {
            if (it != null) {
                // Milliseconds left until the poll closes. Example: endEpoch 30000 ms ahead gives
                // a 30-second countdown ticking once per second.
                val diff = it.endEpoch - System.currentTimeMillis()
                // An inactive or already expired poll leaves the current option list and timer as
                // they are.
                if (diff > 0 && it.active) {
                    updateOptions(it.pollOptions, it.type)
                    startCountdown(diff)
                }
            }
        }

        // When the view model signals readiness, the stats are built from the current poll and the
        // answer group replaces both the option list and the result panel. Nothing happens while
        // pollDetail is null.
        viewModel.readyToDownload.observe(viewLifecycleOwner) {
            if (it == true) {
                if (viewModel.pollDetail.value != null) {
                    // pollOptions is passed on as the number of options to show.
                    val optionsCount = viewModel.pollDetail.value!!.pollOptions
                    val type = viewModel.pollDetail.value!!.type
                    updateStats(optionsCount, type)

                    binding.optionList.visibility = View.GONE
                    binding.pollContainer.visibility = View.GONE
                    binding.answerGroup.visibility = View.VISIBLE
                }
            }
        }

        // Cancels the running countdown and starts a new one from the poll's end time measured
        // against the device clock now. pollDetail must be set when this fires.
        viewModel.timeUpdated.observe(viewLifecycleOwner) {
            if(it == true) {
                timer?.cancel()
                val pollEndTime = viewModel.pollDetail.value!!.endEpoch
                val diff = pollEndTime - System.currentTimeMillis()
                startCountdown(diff)
            }
        }
    }

    /**
     * Joins answers with ", " between items. ["A", "C"] gives "A, C", ["B"] gives "B", and null or
     * an empty list gives an empty string.
     */
    private fun joinAnswers(answers: List<String>?): String {
        var data = ""
        if (answers != null) {
            val builder = StringBuilder()
            val len = answers.size
            for (i in 1..len) {
                if (answers.size > 1) {
                    if (i != answers.size) {
                        builder.append(answers[i - 1] + ", ")
                    } else {
                        builder.append(answers[i - 1])
                    }
                } else {
                    builder.append(answers[i - 1])
                }
            }
            data = builder.toString()
        }
        return data
    }

    /**
     * Cancelling first guarantees only one timer ticks. The new timer fires every 1000 ms until
     * millis runs out.
     */
    private fun startCountdown(millis: Long) {
        timer?.cancel()
        timer = PollTimer(millis, 1000)
        timer?.start()
    }

    override fun onDestroyView() {
        // Cancelled before super so that no onTick or onFinish runs against the destroyed view's
        // binding.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    private fun updateSubmitButton(enabled: Boolean) {
        binding.btnSubmit.isEnabled = enabled
        // Tints the button with the primary color when enabled and the disabled color otherwise.
        val color = if (enabled) us.zoom.videomeetings.R.color.colorPrimary else R.color.colorDisabled
        binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(requireContext(), color)
    }

    private fun updateTypeLabel(type: String?) {
        // A null or empty type leaves the label as it was. Binary polls get no label, while
        // single- and multiple-correct polls get their own text.
        if (!type.isNullOrEmpty()) {
            if (type == QuestionType.BINARY_CHOICE.label) {
                binding.typeText.visibility = View.GONE
            } else if (type == QuestionType.SINGLE_CORRECT.label) {
                binding.typeText.visibility = View.VISIBLE
                binding.typeText.text = resources.getString(R.string.single_correct_answers)
            } else if (type == QuestionType.MULTIPLE_CORRECT.label) {
                binding.typeText.visibility = View.VISIBLE
                binding.typeText.text = resources.getString(R.string.multiple_correct_answers)
            }

            // Whatever the type, a poll excluded from the leaderboard never shows the type label.
            val poll = viewModel.pollDetail.value!!
            if (!poll.includeInLeaderBoard) {
                binding.typeText.visibility = View.GONE
            }
        }
    }

    private fun updateOptions(optionsCount: Int, type: String?) {
        // Resetting selectedPosition together with the list keeps an old index from pointing into
        // the new options.
        if (pollOptionList.isNotEmpty()) {
            pollOptionList.clear()
            selectedPosition = -1
        }
        // Binary polls always get True and False whatever the count. Letter polls get one letter
        // per option. Any other type leaves the list empty.
        if (type == QuestionType.BINARY_CHOICE.label) {
            val option1 = PollAnswerOption("True")
            val option2 = PollAnswerOption("False")
            pollOptionList.add(option1)
            pollOptionList.add(option2)
        } else if (type == QuestionType.SINGLE_CORRECT.label) {
            addOptionLetters(optionsCount)
        } else if (type == QuestionType.MULTIPLE_CORRECT.label) {
            addOptionLetters(optionsCount)
        }
        // The same list object is submitted each time, and notifyDataSetChanged then redraws every
        // row.
        optionAdapter.submitList(pollOptionList)
        optionAdapter.notifyDataSetChanged()
        binding.optionList.visibility = View.VISIBLE

        // pollDetail is non-null here because updateOptions is only called from its observer with
        // a non-null value.
        binding.pollNumberText.text = "Poll ${viewModel.pollDetail.value!!.pollNumber}"
        updateTypeLabel(viewModel.pollDetail.value!!.type)
    }

    private fun updateStats(optionsCount: Int, type: String?) {
        // Builds one percentage row per option, in display order, into answerAttemptStatList.
        if (answerAttemptStatList.isNotEmpty()) {
            answerAttemptStatList.clear()
        }
        // pollAnswerStats must hold a value whenever stats are built, because of the !!.
        val answerAttempts = viewModel.pollAnswerStats.value!!.answerAttempts
        val totalAttempts = viewModel.pollAnswerStats.value!!.totalAttempts
        // The attempt map is keyed by option label ("True", "False" or a letter). Any label
        // missing from it counts as zero.
        if(!answerAttempts.isNullOrEmpty()) {
            if (type == QuestionType.BINARY_CHOICE.label) {
                // True
                if (answerAttempts.containsKey("True")) {
                    val numerator = answerAttempts.getValue("True")
                    // Example: 3 True answers out of 4 attempts gives 75.
                    val percent = calculatePercent(numerator, totalAttempts)
                    val stat = AnswerAttemptStat("True", percent)
                    answerAttemptStatList.add(stat)
                }else {
                    val numerator = 0
                    val percent = calculatePercent(numerator, totalAttempts)
                    val stat = AnswerAttemptStat("True", percent)
                    answerAttemptStatList.add(stat)
                }

                // False
                if (answerAttempts.containsKey("False")) {
                    val numerator = answerAttempts.getValue("False")
                    val percent = calculatePercent(numerator, totalAttempts)
                    val stat = AnswerAttemptStat("False", percent)
                    answerAttemptStatList.add(stat)
                }else {
                    val numerator = 0
                    val percent = calculatePercent(numerator, totalAttempts)
                    val stat = AnswerAttemptStat("False", percent)
                    answerAttemptStatList.add(stat)
                }

            } else if (type == QuestionType.SINGLE_CORRECT.label) {
                addLetterStats(optionsCount, totalAttempts, answerAttempts)

            } else if (type == QuestionType.MULTIPLE_CORRECT.label) {
                addLetterStats(optionsCount, totalAttempts, answerAttempts)
            }
        } else {
            // With no attempts recorded, every option shows 0. addLetterStats also reads absent
            // letters as 0, so the row count follows optionsCount, not the size of these default
            // maps.
            if (type == QuestionType.BINARY_CHOICE.label) {
                val numerator = 0
                val percent = calculatePercent(numerator, totalAttempts)
                answerAttemptStatList.add(AnswerAttemptStat("True", percent))
                answerAttemptStatList.add(AnswerAttemptStat("False", percent))
            } else if (type == QuestionType.SINGLE_CORRECT.label) {
                val defaultStats = mutableMapOf(
                    Pair("A", 0),
                    Pair("B", 0),
                    Pair("C", 0),
                    Pair("D", 0)
                )
                addLetterStats(optionsCount, totalAttempts, defaultStats)
            } else if (type == QuestionType.MULTIPLE_CORRECT.label) {
                val defaultStats = mutableMapOf(
                    Pair("A", 0),
                    Pair("B", 0),
                    Pair("C", 0),
                    Pair("D", 0),
                    Pair("E", 0)
                )
                addLetterStats(optionsCount, totalAttempts, defaultStats)
            }
        }

        // Like the option list, the same list object is resubmitted and then fully redrawn.
        statsAdapter.submitList(answerAttemptStatList)
        statsAdapter.notifyDataSetChanged()
        binding.answerList.visibility = View.VISIBLE
    }

    /**
     * Maps positions 1 to 6 onto letters A to F and adds one percentage row each. Counts above 6
     * add only six rows, and a count of 0 or less adds none. Example: optionsCount 3 with {A: 2,
     * C: 1} and 4 attempts gives A 50, B 0 and C 25.
     */
    private fun addLetterStats(
        optionsCount: Int,
        totalAttempts: Int,
        answerAttempts: Map<String, Int>
    ) {
        for (i in 1..optionsCount) {
            when (i) {
                1 -> {
                    if (answerAttempts.containsKey("A")) {
                        val numerator = answerAttempts.getValue("A")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("A", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("A", percent)
                        answerAttemptStatList.add(stat)
                    }
                }

                2 -> {
                    if (answerAttempts.containsKey("B")) {
                        val numerator = answerAttempts.getValue("B")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("B", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("B", percent)
                        answerAttemptStatList.add(stat)
                    }
                }

                3 -> {
                    if (answerAttempts.containsKey("C")) {
                        val numerator = answerAttempts.getValue("C")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("C", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("C", percent)
                        answerAttemptStatList.add(stat)
                    }
                }

                4 -> {
                    if (answerAttempts.containsKey("D")) {
                        val numerator = answerAttempts.getValue("D")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("D", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("D", percent)
                        answerAttemptStatList.add(stat)
                    }
                }

                5 -> {
                    if (answerAttempts.containsKey("E")) {
                        val numerator = answerAttempts.getValue("E")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("E", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("E", percent)
                        answerAttemptStatList.add(stat)
                    }

                }

                6 -> {
                    if (answerAttempts.containsKey("F")) {
                        val numerator = answerAttempts.getValue("F")
                        val percent =
                            calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("F", percent)
                        answerAttemptStatList.add(stat)
                    }else {
                        val numerator = 0
                        val percent = calculatePercent(numerator, totalAttempts)
                        val stat = AnswerAttemptStat("F", percent)
                        answerAttemptStatList.add(stat)
                    }

                }
            }
        }
    }

    /**
     * Integer division truncates, so 1 of 3 gives 33 and the shown percentages can sum to less
     * than 100. A total of 0 yields 0 instead of dividing by zero.
     */
    private fun calculatePercent(numerator: Int, total: Int): Int {
        var percent = 0
        if (total != 0) {
            percent = numerator * 100 / total
        }
        return percent
    }

    // option = A, B, C, D, E...
    private fun addOptionLetters(optionsCount: Int) {
        // Adds letters A to F in order, one per option. Positions above 6 add nothing, and a count
        // of 0 or less leaves the list empty.
        for (i in 1..optionsCount) {
            when (i) {
                1 -> {
                    pollOptionList.add(PollAnswerOption("A"))
                }
                2 -> {
                    pollOptionList.add(PollAnswerOption("B"))
                }
                3 -> {
                    pollOptionList.add(PollAnswerOption("C"))
                }
                4 -> {
                    pollOptionList.add(PollAnswerOption("D"))
                }
                5 -> {
                    pollOptionList.add(PollAnswerOption("E"))
                }
                6 -> {
                    pollOptionList.add(PollAnswerOption("F"))
                }
            }
        }
    }
}
