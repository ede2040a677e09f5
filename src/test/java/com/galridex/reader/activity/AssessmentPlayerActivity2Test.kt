package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import com.galridex.reader.store.openStarted
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A test taken from its course's contents: questions from the stand-in, answers submitted, the score it marks; then the leaderboard. */
@RunWith(AndroidHostRunner::class)
class AssessmentPlayerActivity2Test {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = signedInStart()
    }

    @After
    fun stop() = backend.stop()

    private fun views(root: View) = generateSequence(listOf(root)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() } }.flatten()

    /** The test's row in the course's contents tapped (the course opened as My courses opens it). */
    private fun tapTestRow(): CourseTocActivity2 {
        val course = Robolectric.buildActivity(CourseTocActivity2::class.java,
            Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2::class.java).putExtra("IS_DOWNLOADED", false).putExtra("IS_ITEM_DOWNLOADABLE", true).putExtra("TITLE", "Algebra Basics")
                .putExtra("COURSE_ID", "c1").putExtra("COURSE_TYPE", "normal").putExtra("IS_SAMPLE", false)).setup().get()
        settle()
        fun tap(title: String) {
            var row = views(course.window.decorView).first { it is TextView && it.text.toString() == title }
            while (row.id != R.id.title_container) row = row.parent as View
            row.performClick()
            settle()
        }
        tap("Getting started"); tap("Linear equations")  // the open section closes, the test's opens
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))  // a tap, not a double tap
        tap("Linear Equations Test")
        return course
    }

    /** A test not taken yet: its row opens the instructions, whose start opens the player. */
    private fun openPlayer(): AssessmentPlayerActivity2 {
        val instructions = openStarted(tapTestRow(), AssessmentInstructionActivity::class.java)
        views(instructions.window.decorView).filterIsInstance<android.widget.Button>().first().performClick()
        settle()
        return openStarted(instructions, AssessmentPlayerActivity2::class.java)
    }

    private fun AssessmentPlayerActivity2.options(): List<CheckBox> =
        findViewById<ViewGroup>(R.id.player_options).let { o -> (0 until o.childCount).map { o.getChildAt(it) as CheckBox } }

    @Test
    fun answersAreMarkedByTheServer() {
        val player = openPlayer()
        assertTrue(player.shownText().toString(), player.shownText().contains("2x + 3 = 7. What is x?"))
        player.options()[1].performClick()                      // x = 2: right
        player.findViewById<View>(R.id.player_next_button).performClick()
        player.options()[0].performClick()                      // only 2 of {2, -2}: wrong
        player.findViewById<View>(R.id.player_palette_button).performClick()
        player.findViewById<View>(R.id.submit_button).performClick()
        settle()
        val result = player.findViewById<TextView>(R.id.player_result_text)
        assertEquals(player.getString(R.string.player_result, "1", "3", 1, 1, 1), result.text.toString())
        assertTrue(player.options().none { it.isEnabled })
    }

    @Test
    fun reportAndLeaderboardFollowTheSubmission() {
        val player = openPlayer().apply {
            options()[1].performClick()
            findViewById<View>(R.id.player_next_button).performClick(); options()[0].performClick(); options()[1].performClick()
            findViewById<View>(R.id.player_palette_button).performClick()
            findViewById<View>(R.id.submit_button).performClick()
        }
        settle()
        player.findViewById<View>(R.id.player_report_button).performClick()
        val report = Robolectric.buildActivity(AssessmentAnalyticsActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        settle()
        assertTrue(report.shownText().toString(), report.shownText().contains(report.getString(R.string.report_score, "2", "3")))
        report.findViewById<View>(R.id.report_leaderboard_button).performClick()
        // Asha's 2 of 3 ranks above Ravi's stored 1 of 3.
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        settle()
        val shown = board.shownText()
        val asha = shown.indexOf("2.00"); val ravi = shown.indexOf("Ravi Kumar")
        assertTrue(shown.toString(), asha >= 0 && ravi > asha && shown.contains("1.00"))
    }

    @Test
    fun aTakenTestOffersItsReportFromTheContents() {
        // Asha took the test before: 2 of 3.
        backend.store.add("attempts", backend.store.find("attempts", "_id", "t1")!!.deepCopy().apply {
            addProperty("_id", "t2"); addProperty("userId", "u1"); addProperty("marksObtained", 2.0)
        })
        val course = tapTestRow()
        // The stand-in counted one attempt: the learner chooses between starting again and the report.
        val choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        assertEquals(course.getString(R.string.view_report), choice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).text.toString())
        choice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        val report = openStarted(course, AssessmentAnalyticsActivity::class.java)
        assertTrue(report.shownText().toString(), report.shownText().contains(report.getString(R.string.report_score, "2", "3")))
    }
}
