/*
 * Shows a confirmation dialog in one of two modes, chosen by boolean flags in the arguments
 * bundle: a "reported successfully" notice, or a block/unblock prompt for one user. onViewCreated
 * reads the flags, name and user id, fills the icon, texts and button labels through
 * ApplicationLevel localized strings, and wires the two buttons. Confirming a block or unblock
 * starts UserStatusTask with the user id and an action word, shows a toast and tells the
 * registered BlockChangeListener. Closing the dialog also finishes the host activity unless it is
 * HomeActivity or CommentDetailActivity, except when a block prompt is cancelled.
 */
package app.assessment

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CommentDetailActivity
import com.galridex.reader.home.activities.HomeActivity
import com.targetbatch.courses.R
import app.binding.AbstractIconDialogBinding
import app.util.UserStatusTask

class ReportBlockDialog : DialogFragment() {
    /**
     * Set through newInstance or setListener and kept only in this field; when it is null the
     * confirm path still runs the task and toast but notifies no one.
     */
    private var listener: BlockChangeListener? = null

    /**
     * These flags are filled only from the arguments in onViewCreated and decide the mode: any
     * report flag wins, then block, then unblock.
     */
    private var isUserReported: Boolean = false

    private var userName: String? = null

    private var isPostReported: Boolean = false
    private var isCommentReported: Boolean = false

    private var isBlockUser: Boolean = false
    private var isUnblockUser: Boolean = false

    private var userId: String? = null

    private var appLevel = ApplicationLevel.getInstance()

    private lateinit var binding: AbstractIconDialogBinding

    fun setListener(listener: BlockChangeListener?) {
        this.listener = listener
    }

    /**
     * The no-title feature is requested here, before the dialog gets its content view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.dialog_report_block,
                container,
                false
        )
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A tap outside the dialog does not close it.
        dialog!!.setCanceledOnTouchOutside(false)
        return binding.root
    }

    /**
     * The window is stretched to the whole screen and its default background is made transparent,
     * so only the inflated layout's own drawing is visible.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.getWindow()?.setLayout(width, height)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A missing boolean key reads as false and a missing string key as null.
        arguments?.let {
            isCommentReported = it.getBoolean("IS_COMMENT_REPORTED_SUCCESS", false)
            isPostReported = it.getBoolean("IS_POST_REPORTED_SUCCESS", false)
            isUserReported = it.getBoolean("IS_USER_REPORTED_SUCCESS", false)
            isBlockUser = it.getBoolean("IS_BLOCK_USER", false)
            isUnblockUser = it.getBoolean("IS_UNBLOCK_USER", false)

            userName = it.getString("NAME")
            userId = it.getString("userID")
        }

        // With the cancel text hidden, only the submit button is left; its click matches neither
        // block branch, so it just dismisses and may finish the host.
        if (isUserReported || isPostReported || isCommentReported) {
            binding.iconImage.setImageResource(R.drawable.ic_block_success)
            binding.iconImage.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorCheckGreen), PorterDuff.Mode.SRC_IN)
            binding.cancelText.visibility = View.GONE
            binding.submitButton.text = appLevel.getLocalizedString(R.string.got_it, "got_it")
            binding.descriptionText.text = appLevel.getLocalizedString(R.string.report_success_msg, "report_success_msg")

            // When more than one report flag is set, the title is chosen in the order post,
            // comment, user.
            if (isPostReported) {
                binding.titleText.text = appLevel.getLocalizedString(R.string.post_reported_success, "post_reported_success")
            } else if (isCommentReported) {
                binding.titleText.text = appLevel.getLocalizedString(R.string.comment_reported_successfully, "comment_reported_successfully")
            } else if (isUserReported) {
                binding.titleText.text = appLevel.getLocalizedString(R.string.member_reported_success, "member_reported_success")
            }
        } else if (isBlockUser) {
            binding.iconImage.setImageResource(R.drawable.ic_block_new)

            // The message and button use only the first word of the name while the title gets the
            // full name, e.g. "first last" gives "first" on the button.
            binding.descriptionText.text =
                    appLevel.getFormattedLocalizedString(R.string.block_user_message, "block_user_message", firstWord(userName))
            binding.titleText.text = appLevel.getFormattedLocalizedString(R.string.block_user_, "block_user_", userName)
            binding.submitButton.text = appLevel.getFormattedLocalizedString(R.string.block_user_, "block_user_", firstWord(userName))
        } else if (isUnblockUser) {
            binding.iconImage.setImageResource(R.drawable.ic_unblock_new)

            binding.submitButton.text = appLevel.getLocalizedString(R.string.yes_unblock_them, "yes_unblock_them")
            binding.descriptionText.text = appLevel.getLocalizedString(R.string.unblock_user_message, "unblock_user_message")
            binding.titleText.text = appLevel.getFormattedLocalizedString(R.string.un_block_user_, "un_block_user_", userName)
            binding.submitButton.text = appLevel.getFormattedLocalizedString(R.string.un_block_user_, "un_block_user_", firstWord(userName))
        }

        // Both listeners are attached in every mode, whatever texts were set above.
        binding.submitButton.setOnClickListener({ onBlockConfirmClick(it) })
        binding.cancelText.setOnClickListener({ onCancelClick(it) })
    }

    private fun onBlockConfirmClick(view: View) {
        if (isBlockUser) {
            // The task runs on the thread pool, and the toast and listener call below follow at
            // once without waiting for its result.
            UserStatusTask(requireActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, "block")
            Toast.makeText(requireActivity(), appLevel.getLocalizedString(R.string.blocked_success, "blocked_success"), Toast.LENGTH_LONG).show()
            // The listener is told only when a userId was passed in the arguments; true means the
            // user is now blocked.
            userId?.let { listener?.onBlockChanged(it, true) }

        } else if (isUnblockUser) {
            UserStatusTask(requireActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, "unblock")
            Toast.makeText(requireActivity(), appLevel.getLocalizedString(R.string.unblocked_success, "unblocked_success"), Toast.LENGTH_LONG).show()
            // false tells the listener the user is now unblocked.
            userId?.let { listener?.onBlockChanged(it, false) }
        }

        // Dismissal comes first; requireActivity() still works below because the fragment stays
        // attached to its activity until the dismiss transaction runs.
        dismiss()
        // Done unblocking OR blocking user .Return to original screen
        if ((requireActivity() !is HomeActivity)
                && (requireActivity() !is CommentDetailActivity)) {
            requireActivity().finish()
        }
    }

    private fun onCancelClick(view: View) {
        // The block flag is read before dismiss() so the branch below depends only on the mode.
        val uid = isBlockUser
        dismiss()
        if (!uid) {
            // cancelling anything but a block goes back to the original screen
            if ((requireActivity() !is HomeActivity)
                    && (requireActivity() !is CommentDetailActivity)) {
                requireActivity().finish()
            }
        }
    }

    // first space-separated part of the name, or an empty string when there is no name
    private fun firstWord(string: String?): String {
        // Splits on single spaces only, so "a b c" gives "a", while a name starting with a space
        // gives "".
        return string?.split(" ")?.get(0) ?: ""
    }

    /**
     * The factory sets only the listener; the caller must still supply the arguments bundle with
     * the flag, name and userID keys.
     */
    companion object FACTORY {

        fun newInstance(onUserBlockUnblockded: BlockChangeListener): ReportBlockDialog {
            val fragment = ReportBlockDialog()
            fragment.setListener(onUserBlockUnblockded)
            return fragment
        }
    }

    interface BlockChangeListener {
        /**
         * Called once per confirmed block (true) or unblock (false) with the id from the
         * arguments.
         */
        fun onBlockChanged(userId: String, isBlocked: Boolean)
    }

}
