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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A test taken from its instructions: questions from the stand-in, answers submitted, the score it marks; then the leaderboard. */
@RunWith(AndroidHostRunner::class)
class AssessmentPlayerActivity2Test {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = signedInStart()
    }

    @After
    fun stop() = backend.stop()

    /** The player opened as the instructions screen opens it (CourseTocFragment's extras), its start pressed. */
    private fun openPlayer(): AssessmentPlayerActivity2 {
        val instructions = Robolectric.buildActivity(AssessmentInstructionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AssessmentInstructionActivity::class.java)
                .putExtra("TITLE", "Linear Equations Test").putExtra("ITEM_ID", "a1").putExtra("COURSE_ID", "c1")
                .putExtra("SHOW_DEFAULT_INSTRUCTIONS", true)).setup().get()
        val start = (instructions.window.decorView as ViewGroup).let { root ->
            generateSequence(listOf<View>(root)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<android.widget.Button>().first()
        }
        start.performClick()
        settle()
        val next = shadowOf(instructions).nextStartedActivity
        assertEquals(AssessmentPlayerActivity2::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(AssessmentPlayerActivity2::class.java, next).setup().get()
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
}
