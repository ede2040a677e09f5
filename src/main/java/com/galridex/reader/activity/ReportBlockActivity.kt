/*
 * Lets the user pick a reason and report a post, a comment or a user. The mode comes from boolean
 * intent extras read once in onCreate, and it sets the title, description and submit label and
 * binds submit to one of three click handlers. Each handler reads the chosen reason from the
 * adapter and shows a toast if none is chosen. Otherwise it reads the target id from the intent
 * and starts a background task on the thread pool executor.
 */
package com.galridex.reader.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.binding.ActivityReportBlockBinding
import app.reader.adapters.ReportReasonAdapter
import app.util.ReportCommentTask
import app.util.ReportPostTask
import app.util.ReportUserTask
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R

class ReportBlockActivity : BaseActivity() {

    /**
     * Assigned in onCreate; calling setSubmitEnabled before then throws an uninitialized property
     * error.
     */
    lateinit var binding: ActivityReportBlockBinding

    /**
     * Nullable, so the handlers read it with a safe call; a null adapter counts as no reason
     * selected.
     */
    private var reasonAdapter: ReportReasonAdapter? = null
    /**
     * The three flags are checked in the order post, comment, user, so if several are true only
     * the first one applies.
     */
    private var isReportPost = false
    private var isReportComment = false
    private var isReportUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportBlockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isReportPost = intent.getBooleanExtra("IS_REPORT_POST", false)
        isReportComment = intent.getBooleanExtra("IS_REPORT_COMMENT", false)
        isReportUser = intent.getBooleanExtra("IS_REPORT_USER", false)

        binding.ibClose.setOnClickListener(this::onCancelClick)

        // If no flag is set, submit keeps its layout text and gets no click listener, so tapping
        // it does nothing.
        if (isReportPost) {
            binding.txtTitle.text = getStringHelper().getLocalizedString(R.string.report_post, "report_post")
            binding.txtDescription.text = getStringHelper().getLocalizedString(R.string.report_post_description, "report_post_description")
            binding.btnSubmit.text = getStringHelper().getLocalizedString(R.string.report_post, "report_post")
            binding.btnSubmit.setOnClickListener(this::onReportPostClick)
        } else if (isReportComment) {
            // Title and description here come from plain getString, while the button label goes
            // through the localized string helper.
            binding.txtTitle.text = getString(R.string.report_comment)
            binding.txtDescription.text = getString(R.string.report_comment_description)
            binding.btnSubmit.text = getStringHelper().getLocalizedString(R.string.report_comment, "report_comment")
            binding.btnSubmit.setOnClickListener(this::onReportCommentClick)
        } else if (isReportUser) {
            binding.txtTitle.text = getStringHelper().getLocalizedString(R.string.report_an_issue, "report_an_issue")
            binding.txtDescription.text = getStringHelper().getLocalizedString(R.string.report_member_reason, "report_member_reason")
            binding.btnSubmit.text = getStringHelper().getLocalizedString(R.string.report_member, "report_member")
            binding.btnSubmit.setOnClickListener(this::onReportUserClick)
        }

        // Handlers read this adapter's selectedReason on click.
        reasonAdapter = ReportReasonAdapter(this, resources.getStringArray(R.array.report_reasons))
        binding.rvReportBlock.adapter = reasonAdapter
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onReportPostClick(view: View) {
        val selectedReason = reasonAdapter?.selectedReason
        // isNullOrEmpty covers both a missing adapter and no selection.
        if (selectedReason.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_reason), Toast.LENGTH_LONG).show()
        } else {
            // A missing or empty FEED_ID returns silently with no toast.
            intent.getStringExtra("FEED_ID")?.let { postId ->
                if (postId.isNotEmpty()) {
                    // COURSE_ID may be null and is passed on unchanged.
                    val batchId = intent.getStringExtra("COURSE_ID")
                    reportPost(postId, batchId, selectedReason)
                }
            }
        }
    }

    private fun onReportCommentClick(view: View) {
        val selectedReason = reasonAdapter?.selectedReason
        if (selectedReason.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_reason), Toast.LENGTH_LONG).show()
        } else {
            intent.getStringExtra("COMMENT_ID")?.let { commentId ->
                if (commentId.isNotEmpty()) {
                    // Only COMMENT_ID must be present; FEED_ID may be null here.
                    val postID = intent.getStringExtra("FEED_ID")
                    reportComment(postID, commentId, selectedReason)
                }
            }
        }
    }

    private fun onReportUserClick(view: View) {
        val selectedReason = reasonAdapter?.selectedReason
        if (selectedReason.isNullOrEmpty()) {
            Toast.makeText(this, getStringHelper().getLocalizedString(R.string.please_select_reason, "please_select_reason"), Toast.LENGTH_LONG).show()
        } else {
            // The key must match exactly, including its case, what the caller put into the intent.
            intent.getStringExtra("userID")?.let { userId ->
                if (userId.isNotEmpty()) {
                    val batchId = intent.getStringExtra("COURSE_ID")
                    reportUser(userId, batchId, selectedReason)
                }
            }
        }
    }

    private fun reportPost(postId: String?, courseId: String?, reason: String?) {
        // The thread pool executor lets several reports run in parallel instead of queuing
        // serially; values go as postId, courseId, reason.
        ReportPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId, courseId, reason)
    }

    private fun reportComment(postId: String?, commentId: String?, reason: String?) {
        // The task receives the comment id first and the post id second, the reverse of this
        // method's parameter order.
        ReportCommentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentId, postId, reason)
    }

    private fun reportUser(userId: String?, reportedId: String?, reason: String?) {
        // The second value is whatever onReportUserClick read from COURSE_ID.
        ReportUserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, reportedId, reason)
    }

    /**
     * Public so code holding this activity can toggle submit; the tint follows the state, with
     * colorDisabled when off.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        binding.btnSubmit.isEnabled = enabled
        binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
            this,
            if (enabled) us.zoom.videomeetings.R.color.colorPrimary else R.color.colorDisabled
        )
    }
}
