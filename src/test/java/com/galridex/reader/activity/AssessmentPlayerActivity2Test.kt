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

/** A test taken from its course's contents: questions from the stand-in, the palette, answers submitted, the score it marks; then the report and leaderboard. */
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

    /** A course opened as My courses opens it. */
    private fun openCourse(id: String, type: String, title: String): CourseTocActivity2 =
        Robolectric.buildActivity(CourseTocActivity2::class.java,
            Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2::class.java).putExtra("IS_DOWNLOADED", false).putExtra("IS_ITEM_DOWNLOADABLE", true).putExtra("TITLE", title)
                .putExtra("COURSE_ID", id).putExtra("COURSE_TYPE", type).putExtra("IS_SAMPLE", false)).setup().get().also { settle() }

    private fun CourseTocActivity2.tap(title: String) {
        var row = views(window.decorView).first { it is TextView && it.text.toString() == title }
        while (row.id != R.id.title_container) row = row.parent as View
        row.performClick()
        settle()
    }

    /** The test's row in the course's contents tapped. */
    private fun tapTestRow(): CourseTocActivity2 {
        val course = openCourse("c1", "normal", "Physics Basics")
        course.tap("Getting started"); course.tap("Linear equations")  // the open section closes, the test's opens
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))  // a tap, not a double tap
        course.tap("Linear Equations Test")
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

    /** The palette's cells (their marks) as the panel shows them. */
    private fun AssessmentPlayerActivity2.palette(): List<TextView> {
        findViewById<View>(R.id.player_palette_button).performClick()
        settle(300)
        val grid = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.left_fragment_recycler_view)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById(R.id.question_number_label) }
    }

    private fun marks(cells: List<TextView>) = cells.map { shadowOf(it.background).createdFromResId }

    @Test
    fun answersAreMarkedByTheServer() {
        val player = openPlayer()
        assertTrue(player.shownText().toString(), player.shownText().contains("2x + 3 = 7. What is x?"))
        player.options()[1].performClick()                      // x = 2: right
        player.findViewById<View>(R.id.player_next_button).performClick()
        player.options()[0].performClick()                      // only 2 of {2, -2}: wrong
        // The palette marks the two answered questions; its third cell opens the third question.
        val before = player.palette()
        assertEquals(listOf(R.drawable.bg_circular_green, R.drawable.bg_circular_green, R.drawable.bg_cicular_border), marks(before))
        before[2].performClick()
        assertEquals("The slope of y = 3x + 1 is", player.findViewById<TextView>(R.id.player_question_text).text.toString())
        player.palette()
        player.findViewById<View>(R.id.submit_button).performClick()
        settle()
        val result = player.findViewById<TextView>(R.id.player_result_text)
        assertEquals(player.getString(R.string.player_result, "1", "3", 1, 1, 1), result.text.toString())
        assertTrue(player.options().none { it.isEnabled })
        // After marking, the palette tells right (green), wrong (red) and skipped apart, and offers no second submit.
        assertEquals(listOf(R.drawable.bg_circular_green, R.drawable.bg_circular_red, R.drawable.bg_cicular_border), marks(player.palette()))
        assertEquals(View.INVISIBLE, player.findViewById<View>(R.id.submit_button).visibility)
    }

    @Test
    fun reportAndLeaderboardFollowTheSubmission() {
        // Twelve more learners took the test and scored nothing: the leaderboard takes two pages of 12.
        (1..12).forEach { n -> backend.store.add("attempts", backend.store.find("attempts", "_id", "t1")!!.deepCopy().apply {
            addProperty("userId", "x$n"); addProperty("marksObtained", 0.0) }) }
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
        // Goal by goal: title, marks, right, wrong, skipped.
        val goals = report.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.report_goals_list)
        val rows = (0 until goals.adapter!!.itemCount).map { r ->
            goals.scrollToPosition(r); settle(300)
            val row = goals.findViewHolderForAdapterPosition(r)!!.itemView
            listOf(R.id.goal_title, R.id.goal_marks, R.id.correct_questions_count, R.id.incorrect_questions_count, R.id.skipped_questions_count)
                .map { row.findViewById<TextView>(it).text.toString() } }
        assertEquals(listOf(listOf("Equations", "2.0", "2", "0", "0"), listOf("Graphs", "0.0", "0", "0", "1")), rows)
        report.findViewById<View>(R.id.report_leaderboard_button).performClick()
        // Asha's 2 of 3 ranks above Ravi's stored 1 of 3.
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        settle()
        val shown = board.shownText()
        val asha = shown.indexOf("2.00"); val ravi = shown.indexOf("Ravi Kumar")
        assertTrue(shown.toString(), asha >= 0 && ravi > asha && shown.contains("1.00"))
        // Scrolled to its end, the list asks for the next page: 14 learners under the header.
        val list = board.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.discussion_vertical_list)
        list.scrollToPosition(list.adapter!!.itemCount - 1); settle()
        assertEquals(15, list.adapter!!.itemCount)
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

    @Test
    fun aTestCoursesAttemptsDecideWhatItsRowsOpen() {
        // A test course holding a1, which the server allows twice (Asha has taken it once), and the live test a2, taken.
        val json = com.google.gson.JsonParser::parseString
        backend.store.add("courses", json("""{"_id": "c9", "galridex:title": "Algebra Test Series", "galridex:courseType": "test",
            "galridex:items": [{"_id": "a1", "galridex:title": "Linear Equations Test", "galridex:type": "assessment"},
            {"_id": "a2", "galridex:title": "Motion Quiz", "galridex:type": "livetest"}]}""").asJsonObject)
        backend.store.add("enrolments", json("""{"userId": "u1", "courseId": "c9", "archived": false, "completed": []}""").asJsonObject)
        backend.store.find("assessments", "_id", "a1")!!.apply { addProperty("allowedAttempts", 2); addProperty("instruction", "<p>Pencils down at the bell.</p>") }
        fun takeIt() = backend.store.add("attempts", backend.store.find("attempts", "_id", "t1")!!.deepCopy().apply { addProperty("userId", "u1") })
        takeIt()
        backend.store.add("attempts", json("""{"userId": "u1", "assessmentId": "a2", "marksObtained": 1, "totalMarks": 1,
            "correct": 1, "incorrect": 0, "skipped": 0, "results": {}, "goals": []}""").asJsonObject)
        val course = openCourse("c9", "test", "Algebra Test Series")
        fun choice(): android.app.AlertDialog {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))
            course.tap("Linear Equations Test")
            return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        }
        fun android.app.AlertDialog.again() = getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
        // One left: the test may be started again, after its own instructions from the server.
        val oneLeft = choice()
        assertEquals(course.getString(R.string.remaining_attempts_alert, "1"), shadowOf(oneLeft).message.toString())
        oneLeft.again().performClick(); settle()
        val instructions = openStarted(course, AssessmentInstructionActivity::class.java).shownText()
        assertTrue(instructions.toString(), instructions.any { it.trim() == "Pencils down at the bell." })
        // None left: only the report (and cancel) remain.
        takeIt()
        val noneLeft = choice()
        assertEquals(course.getString(R.string.test_max_attempt_limit), shadowOf(noneLeft).message.toString())
        assertTrue(noneLeft.again().text.toString(), noneLeft.again().text.toString() != course.getString(R.string.starttest))
        noneLeft.dismiss()
        // A taken live test offers no second try: its row opens its live report.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))
        course.tap("Motion Quiz")
        val report = openStarted(course, AssessmentAnalyticsActivity::class.java)
        assertTrue(report.shownText().toString(), report.shownText().contains(report.getString(R.string.report_score, "1", "1")))
    }
}
