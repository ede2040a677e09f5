/*
 * Turns the view model's flows into UI actions on the fragment's recycler view, the toast helper
 * and the fragment's dialog field, for as long as the given scope lives.
 */
package com.belrozo.videobox.view.mm

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import us.zoom.proguard.ToastHelper
import us.zoom.proguard.ZmDialogUtils
import us.zoom.videomeetings.R

/**
 * Collects the flows of [MMRemindersViewModel]: scrolls the list, shows toasts
 * and shows a dialog when reminded messages are no longer available.
 * */
internal fun MMRemindersFragment.collectReminderState(scope: CoroutineScope) {
    // Each collector gets its own launch because collect suspends until its flow ends. Sharing one
    // coroutine would leave the later flows never collected.
    scope.launch {
        viewModel.scrollToPositionFlow().collect { position ->
            if (position >= 0) {
                binding.recyclerView.smoothScrollToPosition(position)
            }
        }
    }

    scope.launch {
        viewModel.toastMessageFlow().collect { toastText ->
            ToastHelper.show(getString(toastText), Toast.LENGTH_LONG)
        }
    }

    scope.launch {
        viewModel.unavailableMessageCountFlow().collect { numberOfReminders ->
            if (numberOfReminders > 0 && context != null) {
                val message = requireContext().resources.getQuantityString(
                    R.plurals.zm_mm_reminders_messages_no_longer_available_285622,
                    numberOfReminders,
                    numberOfReminders
                )
                // The previous dialog held in the field is dismissed first, so it isn't left open
                // behind its replacement.
                dialog?.dismiss()
                dialog = ZmDialogUtils.create(requireActivity(), message)
            }
        }
    }
}
