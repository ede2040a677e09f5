/*
 * Turns a live session's status string, recording and notes availability, price, payment and
 * membership flags, and minutes until start into user-facing text and view state. getActionLabel
 * and updateButtons apply parallel decision tables over LiveSessionStatus: the first only returns
 * a string, while the second writes button text, visibility and the hurry-up line straight onto
 * views. getHurryMessage maps a label from getActionLabel back to its companion message by
 * comparing localized strings. updateStatusChip styles a Chip and, for sessions starting within a
 * day, starts a CountdownChipTimer that rewrites the chip text each second, returning that timer
 * because nothing here keeps a reference to it.
 */
package com.galridex.reader.home.livesessions

import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R

/**
 * Shared label and button text logic for live session items.
 */
object LiveSessionLabels {

    /**
     * Returns the main action label based on session state.
     */
    fun getActionLabel(
        mApp: ApplicationLevel,
        hasRecording: Boolean,
        isPaid: Boolean,
        isCommunityMember: Boolean,
        price: String?,
        sessionStatus: String?,
        minutesUntilStart: Long
    ): String {
        // The raw status string goes through LiveSessionStatus.fromValue, and whatever it returns
        // that is none of the four statuses tested below reaches the else branch and yields an
        // empty label.
        val status = LiveSessionStatus.fromValue(sessionStatus)
        // Branches are tried top to bottom, so within each status membership wins over payment,
        // and payment over the free label; for example a LIVE session with both isCommunityMember
        // and isPaid true gets join_now, not the priced label.
        return when {
            status == LiveSessionStatus.LIVE && isCommunityMember ->
                mApp.getLocalizedString(R.string.join_now, "join_now")
            status == LiveSessionStatus.LIVE && isPaid ->
                mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
            status == LiveSessionStatus.LIVE ->
                mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")

            // EXPIRED ignores every other flag and yields the hide text.
            status == LiveSessionStatus.EXPIRED ->
                mApp.getLocalizedString(com.paytm.pgsdk.R.string.hide, "hide")

            // ENDED splits first on hasRecording: with a recording the label offers it as member,
            // paid or free in that order; without one, members get the community invite and
            // everyone else gets hide.
            status == LiveSessionStatus.ENDED && hasRecording && isCommunityMember ->
                mApp.getLocalizedString(R.string.watch_recording, "watch_recording")
            status == LiveSessionStatus.ENDED && hasRecording && isPaid ->
                mApp.getFormattedLocalizedString(R.string.paid_recording_label, "paid_recording_label", price)
            status == LiveSessionStatus.ENDED && hasRecording ->
                mApp.getLocalizedString(R.string.access_free_recording, "access_free_recording")
            status == LiveSessionStatus.ENDED && isCommunityMember ->
                mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community")
            status == LiveSessionStatus.ENDED ->
                mApp.getLocalizedString(com.paytm.pgsdk.R.string.hide, "hide")

            // Under ten minutes to start, including negative values once the start time has
            // passed, the wording mirrors LIVE except that members get join_waiting_room; for
            // example minutesUntilStart = 5 with isPaid and no membership gives the priced label.
            status == LiveSessionStatus.SCHEDULED && minutesUntilStart < 10 && isCommunityMember ->
                mApp.getLocalizedString(R.string.join_waiting_room, "join_waiting_room")
            status == LiveSessionStatus.SCHEDULED && minutesUntilStart < 10 && isPaid ->
                mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
            status == LiveSessionStatus.SCHEDULED && minutesUntilStart < 10 ->
                mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")

            // From ten minutes out, non-members get the priced or free-seat label and members get
            // the community invite; this method draws no line at 1440 minutes, only updateButtons
            // varies its hurry-up text there.
            status == LiveSessionStatus.SCHEDULED && !isCommunityMember && isPaid ->
                mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
            status == LiveSessionStatus.SCHEDULED && !isCommunityMember ->
                mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")
            status == LiveSessionStatus.SCHEDULED ->
                mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community")

            else -> ""
        }
    }

    /**
     * Returns the hurry-up message that goes with the given action label, or "" if there is none.
     */
    fun getHurryMessage(mApp: ApplicationLevel, label: String): String {
        // Matching is by string equality against freshly localized labels, so label must come from
        // the same localization as getActionLabel; a priced, free-seat, watch or hide label
        // matches no branch and yields "".
        return when (label) {
            mApp.getLocalizedString(R.string.join_now, "join_now") ->
                mApp.getLocalizedString(R.string.hurry_webinar_is_in_progress, "hurry_webinar_is_in_progress")

            mApp.getLocalizedString(R.string.join_waiting_room, "join_waiting_room") ->
                mApp.getLocalizedString(R.string.your_webinar_is_starting_soon, "your_webinar_is_starting_soon")

            mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community") ->
                mApp.getLocalizedString(R.string.join_exclusive_discussions_with_members_label, "join_exclusive_discussions_with_members_label")

            else -> ""
        }
    }

    /**
     * Updates register button text and hurry-up label.
     */
    fun updateButtons(
        mApp: ApplicationLevel,
        registerButton: MaterialButton,
        downloadNotesButton: MaterialButton,
        hurryUpLabel: AppCompatTextView,
        hasRecording: Boolean,
        notesUrl: String?,
        isPaid: Boolean,
        isCommunityMember: Boolean,
        price: String,
        sessionStatus: String,
        minutesUntilStart: Long
    ) {
        // This writes straight to the views and touches only the properties each branch names, so
        // visibility set to GONE or colours set by an earlier call on the same views are not reset
        // here.
        val status = LiveSessionStatus.fromValue(sessionStatus)
        when (status) {
            LiveSessionStatus.EXPIRED -> {
                // EXPIRED hides the register button and hurry-up label but leaves
                // downloadNotesButton as it was.
                registerButton.visibility = View.GONE
                hurryUpLabel.visibility = View.GONE
            }

            LiveSessionStatus.ENDED -> {
                if (hasRecording) {
                    val label = when {
                        isCommunityMember -> mApp.getLocalizedString(R.string.watch_recording, "watch_recording")
                        isPaid -> mApp.getFormattedLocalizedString(R.string.paid_recording_label, "paid_recording_label", price)
                        else -> mApp.getLocalizedString(R.string.access_free_recording, "access_free_recording")
                    }
                    registerButton.text = label
                    // The notes button is shown only when notesUrl is non-null and non-empty.
                    downloadNotesButton.visibility = if (notesUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    hurryUpLabel.text = mApp.getLocalizedString(R.string.learn_at_your_own_pace, "learn_at_your_own_pace")
                } else {
                    // Without a recording, members with notes see only the notes button, restyled
                    // with a primary-tinted background and white text, in place of the register
                    // button; members without notes get the community invite instead.
                    if (isCommunityMember) {
                        if (!notesUrl.isNullOrEmpty()) {
                            downloadNotesButton.visibility = View.VISIBLE
                            downloadNotesButton.setBackgroundColor(ContextCompat.getColor(mApp, R.color.colorPrimary40))
                            downloadNotesButton.setTextColor(ContextCompat.getColor(mApp, com.paytm.pgsdk.R.color.white))
                            registerButton.visibility = View.GONE
                        } else {
                            downloadNotesButton.visibility = View.GONE
                            registerButton.text = mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community")
                        }
                        hurryUpLabel.text = mApp.getLocalizedString(R.string.start_learning_with_the_members, "start_learning_with_the_members")
                    } else {
                        // Non-members of an ended session without a recording see neither the
                        // register button nor the hurry-up label.
                        registerButton.visibility = View.GONE
                        hurryUpLabel.visibility = View.GONE
                    }
                }
            }

            LiveSessionStatus.LIVE -> {
                // Members of a live session get join_now with the hurry-up label hidden;
                // non-members get a priced or free-seat button plus the in-progress message.
                if (isCommunityMember) {
                    registerButton.text = mApp.getLocalizedString(R.string.join_now, "join_now")
                    hurryUpLabel.visibility = View.GONE
                } else {
                    registerButton.text = when {
                        isPaid -> mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
                        else -> mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")
                    }
                    hurryUpLabel.text = mApp.getLocalizedString(R.string.hurry_webinar_is_in_progress, "hurry_webinar_is_in_progress")
                }
            }

            LiveSessionStatus.SCHEDULED -> {
                // Ten minutes and 1440 minutes split scheduled sessions into three windows, each
                // with its own hurry-up text; for example 30 minutes out a non-member sees
                // its_your_last_chance, and 2000 minutes out a paid non-member sees
                // limited_seats_only.
                if (minutesUntilStart < 10) {
                    if (isCommunityMember) {
                        registerButton.text = mApp.getLocalizedString(R.string.join_waiting_room, "join_waiting_room")
                        hurryUpLabel.visibility = View.GONE
                    } else {
                        registerButton.text = when {
                            isPaid -> mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
                            else -> mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")
                        }
                        hurryUpLabel.text = mApp.getLocalizedString(R.string.hurry_starting_soon, "hurry_starting_soon")
                    }
                } else {
                    // Members see the same invite button and hurry-up text both below and above
                    // 1440 minutes; only non-member wording changes at that boundary.
                    if (minutesUntilStart < 1440) {
                        if (!isCommunityMember) {
                            registerButton.text = when {
                                isPaid -> mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
                                else -> mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")
                            }
                            hurryUpLabel.text = mApp.getLocalizedString(R.string.its_your_last_chance, "its_your_last_chance")
                        } else {
                            registerButton.text = mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community")
                            hurryUpLabel.text = mApp.getLocalizedString(R.string.start_learning_with_the_members, "start_learning_with_the_members")
                        }
                    } else {
                        if (!isCommunityMember) {
                            // Beyond 1440 minutes, paid and free non-members get different
                            // hurry-up messages as well as different button text.
                            if (isPaid) {
                                registerButton.text = mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", price)
                                hurryUpLabel.text = mApp.getLocalizedString(R.string.limited_seats_only, "limited_seats_only")
                            } else {
                                registerButton.text = mApp.getLocalizedString(R.string.claim_free_seat, "claim_free_seat")
                                hurryUpLabel.text = mApp.getLocalizedString(R.string.before_its_too_late, "before_its_too_late")
                            }
                        } else {
                            registerButton.text = mApp.getLocalizedString(R.string.claim_invite_to_community, "claim_invite_to_community")
                            hurryUpLabel.text = mApp.getLocalizedString(R.string.start_learning_with_the_members, "start_learning_with_the_members")
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Updates status chip text, colors, and icon.
     * Returns a CountDownTimer if one was started, null otherwise.
     */
    fun updateStatusChip(
        mApp: ApplicationLevel,
        chip: Chip,
        hasRecording: Boolean,
        sessionStatus: String,
        minutesUntilStart: Long
    ): CountDownTimer? {
        // Every branch sets visibility explicitly and returns; the hidden paths set only text and
        // visibility, leaving text colour, background, stroke and icon as they were.
        val status = LiveSessionStatus.fromValue(sessionStatus)
        when (status) {
            LiveSessionStatus.LIVE -> {
                chip.text = mApp.getLocalizedString(R.string.live_now_label, "live_now_label")
                chip.setTextColor(mApp.getColor(com.paytm.pgsdk.R.color.white))
                chip.setChipBackgroundColorResource(R.color.red_live_now)
                chip.setChipStrokeColorResource(R.color.red_live_now)
                chip.setChipIconResource(R.drawable.ic_signal_stream)
                chip.visibility = View.VISIBLE
                return null
            }
            LiveSessionStatus.EXPIRED -> {
                chip.text = mApp.getLocalizedString(R.string.webinar_lapsed, "webinar_lapsed")
                chip.setTextColor(mApp.getColor(R.color.textColorPrimary))
                chip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                chip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                chip.setChipIconResource(R.drawable.ic_lapsed_session)
                chip.visibility = View.VISIBLE
                return null
            }
            LiveSessionStatus.ENDED -> {
                if (hasRecording) {
                    chip.text = mApp.getLocalizedString(R.string.recording_available, "recording_available")
                    chip.setTextColor(mApp.getColor(R.color.textColorPrimary))
                    chip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                    chip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                    chip.setChipIconResource(R.drawable.ic_video_recording)
                } else {
                    chip.text = mApp.getLocalizedString(R.string.webinar_conducted, "webinar_conducted")
                    chip.setTextColor(mApp.getColor(R.color.textColorPrimary))
                    chip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                    chip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                    chip.setChipIconResource(R.drawable.ic_check_green)
                }
                chip.visibility = View.VISIBLE
                return null
            }
            LiveSessionStatus.SCHEDULED -> {
                // A negative minutesUntilStart means the start time has passed while the status
                // still reads SCHEDULED, and the chip is hidden rather than counting down.
                if (minutesUntilStart < 0L) {
                    chip.text = ""
                    chip.visibility = View.GONE
                    return null
                } else if (minutesUntilStart < 10) {
                    chip.text = mApp.getLocalizedString(R.string.webinar_will_begin_soon, "webinar_will_begin_soon")
                    chip.setTextColor(mApp.getColor(com.paytm.pgsdk.R.color.white))
                    chip.setChipBackgroundColorResource(R.color.colorCheckGreen)
                    chip.setChipStrokeColorResource(R.color.colorCheckGreen)
                    chip.setChipIconResource(R.drawable.ic_signal_stream)
                    chip.visibility = View.VISIBLE
                    return null
                } else if (minutesUntilStart < 1440) {
                    // Minutes become milliseconds for the timer, e.g. 90 minutes gives 90 * 60 *
                    // 1000 = 5,400,000 ms. The chip text is not set on this path; it keeps its
                    // previous value until the timer's first onTick runs after start.
                    val countDownTimer = CountdownChipTimer(chip, mApp, minutesUntilStart * 60 * 1000)
                    countDownTimer.start()
                    chip.setTextColor(mApp.getColor(com.paytm.pgsdk.R.color.white))
                    chip.setChipBackgroundColorResource(R.color.colorCheckGreen)
                    chip.setChipStrokeColorResource(R.color.colorCheckGreen)
                    chip.setChipIconResource(R.drawable.ic_signal_stream)
                    chip.visibility = View.VISIBLE
                    // Each call on this path starts a fresh timer and none is cancelled here, so
                    // the returned reference is the only handle for stopping it.
                    return countDownTimer
                } else {
                    chip.text = ""
                    chip.visibility = View.GONE
                    return null
                }
            }
            else -> {
                // Any status other than the four handled ones hides the chip with empty text.
                chip.text = ""
                chip.visibility = View.GONE
                return null
            }
        }
    }

    /**
     * Countdown timer that updates the status chip text with remaining time.
     */
    class CountdownChipTimer(
        private val chip: Chip,
        private val mApp: ApplicationLevel,
        millisUntilFinished: Long
    ) : CountDownTimer(millisUntilFinished, 1000) {
        /**
         * Splits the remaining milliseconds into hours, minutes and seconds and pads each to two
         * digits; e.g. 5,400,000 ms gives hours 1, minutes 30, seconds 0, formatted as 01:30:00
         * and passed into starting_in_time. Hours wrap at 24, but the caller's under-1440-minute
         * window keeps the start value below 86,400,000 ms, so hours stay at 23 or less.
         */
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so a tick with 59,999 ms left shows 00:00:59.
            val seconds = (millisUntilFinished / 1000).toInt() % 60
            var secondsText = "" + seconds
            val minutes = ((millisUntilFinished / (1000 * 60)) % 60).toInt()
            var minutesText = "" + minutes
            val hours = ((millisUntilFinished / (1000 * 60 * 60)) % 24).toInt()
            var hoursText = "" + hours
            if (seconds < 10) {
                secondsText = "" + "0" + seconds
            }
            if (minutes < 10) {
                minutesText = "" + "0" + minutes
            }
            if (hours == 0) {
                hoursText = "" + "00"
            } else if (hours < 10) {
                hoursText = "" + "0" + hours
            }

            val timeText = "$hoursText:$minutesText:$secondsText"
            chip.text = mApp.getFormattedLocalizedString(R.string.starting_in_time, "starting_in_time", timeText)
        }

        /**
         * When the countdown reaches zero the chip switches to the same text updateStatusChip
         * shows for sessions under ten minutes out; the green colours and icon set at start
         * already match that state.
         */
        override fun onFinish() {
            chip.text = mApp.getLocalizedString(R.string.webinar_will_begin_soon, "webinar_will_begin_soon")
        }
    }
}
