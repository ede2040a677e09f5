/*
 * Shows a store course page loaded by its web URL. One background request fetches the course and
 * its contents and, for a logged-in user, whether they are enrolled; showCourse then fills the
 * views on the UI thread. The description is trimmed to three lines by ReadMoreLayoutListener,
 * which calls createReadMoreSpan to make the appended label tappable. A tap swaps between full and
 * trimmed text by attaching a fresh listener. The loaded course is kept in book, which the
 * read-more tap, the description screen's result and openCourseToc all read.
 * KeyboardVisibilityListener turns layout passes into keyboard shown or hidden callbacks.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.adapters.CourseTocAdapter
import app.util.AppPreferences
import app.util.BookActions
import app.util.AppUtils
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.CourseTocParent
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R
import model.CourseLandingCallback
import network.ApiClient
import org.json.JSONObject

// Trims the text to the given number of lines once laid out and appends the "read more" span.
private class ReadMoreLayoutListener(
    private val view: TextView,
    private val maxLines: Int,
    private val trimText: String,
    private val context: CourseLandingPageActivity,
    private val isEnable: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removes itself first so the trimming runs for only one layout pass; setting the text
        // below triggers further layouts.
        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        // A limit of 0 keeps only the first line, cut back to leave room for the label.
        if (maxLines == 0) {
            val lineEndIndex = view.layout.getLineEnd(0)
            val text: String = (view.text.subSequence(0, lineEndIndex - this.trimText.length + 1)
                .toString() + " " + this.trimText)
            view.text = text
            // LinkMovementMethod lets the ClickableSpan on the label receive taps.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                this.context.createReadMoreSpan(
                    Html.fromHtml(this.view.text.toString()),
                    view,
                    maxLines,
                    trimText,
                    isEnable
                ), TextView.BufferType.SPANNABLE
            )
            return
        }
        // A negative limit (the expanded read-less case passes -1) or a text shorter than the
        // limit keeps the whole text and appends the label after its last line.
        if (maxLines <= 0 || view.lineCount < maxLines) {
            val lineEndIndex = view.layout.getLineEnd(view.layout.lineCount - 1)
            val text: String =
                (view.text.subSequence(0, lineEndIndex).toString() + " " + this.trimText)
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                this.context.createReadMoreSpan(
                    Html.fromHtml(this.view.text.toString()),
                    view,
                    lineEndIndex,
                    trimText,
                    isEnable
                ), TextView.BufferType.SPANNABLE
            )


            return
        }
        // Otherwise the text is cut at the end of line maxLines. For example, with maxLines 3, a
        // third line ending at index 150 and a 9-character label, it keeps indices 0 to 141, then
        // a space and the label.
        val lineEndIndex = view.layout.getLineEnd(maxLines - 1)
        val text: String =
            (view.text.subSequence(0, lineEndIndex - this.trimText.length + 1).toString() + " " + this.trimText)
        // The plain string is set first and read back through Html.fromHtml, so createReadMoreSpan
        // gets a Spanned in which to mark the label.
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(
            this.context.createReadMoreSpan(
                Html.fromHtml(view.text.toString()),
                view,
                maxLines,
                trimText,
                isEnable
            ), TextView.BufferType.SPANNABLE
        )
    }
}

// Reports keyboard visibility changes, judged by how much of the root view is hidden.
private class KeyboardVisibilityListener(
    private val view: View,
    private val callback: CourseLandingCallback
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Last reported state; starting at false means nothing is reported until the keyboard first
     * appears.
     */
    private var wasVisible = false
    private val defaultKeyboardHeightDp = 100
    /**
     * Threshold in dp (100 + 48 = 148), converted to pixels on every layout pass.
     */
    private val visibleThreshold = defaultKeyboardHeightDp + 48
    private val visibleDisplayFrame = Rect()

    override fun onGlobalLayout() {
        val visibleThreshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            visibleThreshold.toFloat(),
            view.resources.displayMetrics
        ).toInt()
        view.getWindowVisibleDisplayFrame(visibleDisplayFrame)
        val rootView: View =
            view.rootView
        // Height of the root view not covered by the visible window frame. For example, at density
        // 2.0 the threshold is 296 px, and a 2000 px root with a 1500 px frame gives 500, which
        // counts as visible.
        val heightDiff: Int =
            rootView.height - (visibleDisplayFrame.bottom - visibleDisplayFrame.top)
        val isVisible: Boolean = heightDiff >= visibleThreshold
        // Calls back only when the state changes, not on every layout pass.
        if (isVisible != wasVisible) {
            wasVisible = isVisible
            callback.onKeyboardVisibilityChanged(isVisible)
        }
    }
}

/**
 * The store's course page: title, author, price, rating and description of one course, found by
 * its web URL (COURSE_WEB_URL, or the last part of a /store/courses/description/ link), with its contents (CourseTocAdapter) and its
 * reviews and full description one tap away.
 */
class CourseLandingPageActivity : BaseActivity() {
    private lateinit var title: TextView
    private lateinit var publisher: TextView
    private lateinit var price: TextView
    private lateinit var rating: TextView
    private lateinit var description: TextView
    private lateinit var reviewsButton: Button
    private lateinit var descriptionButton: Button
    private lateinit var progress: ProgressBar
    /**
     * The loaded course: null until showCourse accepts a response, and settable only inside this
     * class.
     */
    var book: BookEntity? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_landing_page)
        title = findViewById<TextView>(R.id.landing_title)!!
        publisher = findViewById<TextView>(R.id.landing_publisher)!!
        price = findViewById<TextView>(R.id.landing_price)!!
        rating = findViewById<TextView>(R.id.landing_rating)!!
        description = findViewById<TextView>(R.id.landing_description)!!
        reviewsButton = findViewById<Button>(R.id.landing_reviews_button)!!
        descriptionButton = findViewById<Button>(R.id.landing_description_button)!!
        progress = findViewById<ProgressBar>(R.id.landing_progress)!!
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The extra wins; otherwise the last path segment of the launching link serves as the
        // course's web URL.
        val courseUrl = intent.getStringExtra("COURSE_WEB_URL") ?: intent.data?.lastPathSegment
        if (courseUrl.isNullOrEmpty()) {
            finish()
            return
        }
        loadCourse(courseUrl)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun loadCourse(courseUrl: String) {
        val prefs: AppPreferences = mSessionUtility
        // The country parameter is sent only when the preferences report that the default country
        // is in use.
        val country = if (prefs.isUsingDefaultCountry()) prefs.getCountryCode() else null
        progress.visibility = View.VISIBLE
        // Network calls run on a plain background thread, and the result is handed back through
        // runOnUiThread.
        Thread {
            val params = HashMap<String, String>()
            if (country != null) params["country"] = country
            var contents: List<CourseTocParent> = emptyList()
            var enrolled = false
            val course = try {
                val response = ApiClient.get("courses/description/$courseUrl", params)
                // Any status other than 200 yields a null course. Parse errors and network
                // exceptions also end in null through the catch.
                if (response.getStatusCode() == 200) {
                    val item = JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0)
                    // The course's contents, read as the course screen reads them; a learner who holds the course opens them from here.
                    item.optJSONObject("galridex:resource")?.optJSONArray("galridex:items")?.let { contents = CourseTocActivity2.parseContents(it, false) }
                    // The enrolment check is a second request made only for logged-in users; any
                    // failure in it counts as not enrolled and still keeps the course.
                    if (prefs.isLoggedIn()) enrolled = runCatching {
                        JSONObject(ApiClient.get("users/${mApp.getUserId()}/courses/${item.getString("_id")}/validity", HashMap<String, String>()).getBody()).optBoolean("isEnrolled")
                    }.getOrDefault(false)
                    AppUtils.parseStoreBook(prefs, item, country, prefs.getGstRate())
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Skips the views if the activity started closing while the request was running.
            runOnUiThread { if (!isFinishing) showCourse(course, contents, enrolled) }
        }.start()
    }

    private fun showCourse(course: BookEntity?, contents: List<CourseTocParent>, enrolled: Boolean) {
        progress.visibility = View.GONE
        // A missing course, or one without an id, shows the generic error toast and leaves the
        // page empty.
        if (course == null || course.bookId.isNullOrEmpty()) {
            Toast.makeText(this, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show()
            return
        }
        book = course
        title.text = course.title
        setTitle(course.title)
        publisher.text = course.publisher
        // A missing or non-numeric price counts as 0 and is shown as free. For example, "499" with
        // an empty org currency code shows the currency_symbol string followed by 499.
        val amount = course.price?.toDoubleOrNull() ?: 0.0
        price.text = if (amount > 0) {
            mSessionUtility.getOrgCurrencyCode().ifEmpty { getString(R.string.currency_symbol) } + course.price
        } else {
            mApp.getLocalizedString(R.string.free, "free")
        }
        // The rating line stays empty unless reviews are allowed and at least one rating exists;
        // rating 4.5 from 12 ratings reads "4.5 (12)".
        rating.text = if (course.isAllowReview && course.totalRatings > 0) {
            "${course.rating} (${course.totalRatings})"
        } else ""
        description.text = Html.fromHtml(course.description ?: "")
        // Trims to three lines after the next layout, once line ends are known.
        description.viewTreeObserver.addOnGlobalLayoutListener(
            ReadMoreLayoutListener(description, 3, getString(R.string.read_more), this, true)
        )
        val toc = findViewById<RecyclerView>(R.id.landing_toc)!!
        toc.layoutManager = LinearLayoutManager(this)
        toc.isNestedScrollingEnabled = false
        toc.adapter = CourseTocAdapter(this, course.bookId, contents, false, course.isSample, course.sampleSectionJsonArray, enrolled)
        reviewsButton.visibility = if (course.isAllowReview) View.VISIBLE else View.GONE
        // The reviews screen receives the rating line as shown, which is empty when there are no
        // ratings.
        reviewsButton.setOnClickListener {
            startActivity(Intent(this, ReviewDetailActivity::class.java)
                .putExtra("COURSE_ID", course.bookId)
                .putExtra("COURSE_WEB_URL", course.webUrlId)
                .putExtra("RATING_LABEL", rating.text.toString()))
        }
        descriptionButton.setOnClickListener {
            // Uses request code 2. The buy button label passed along is the price text as shown,
            // including the free label.
            startActivityForResult(Intent(this, StoreBookDescriptionDetailActivity::class.java)
                .putExtra("BOOK_TITLE", course.title)
                .putExtra("BOOK_DESCRIPTION", course.description)
                .putExtra("COURSE_WEB_URL", course.webUrlId)
                .putExtra("BUY_BTN_TEXT", price.text.toString())
                .putExtra("IS_SINGLE_PRICE", !course.isProductVariant), 2)
        }
        // The full description buys a single-price course; one with pricing plans is bought here, in the plan picked.
        val buy = findViewById<Button>(R.id.landing_buy_button)!!
        // Shown only for courses with pricing plans, and only when the organisation allows course
        // purchases.
        buy.visibility = if (course.isProductVariant && mSessionUtility.isCoursePurchaseAllowed()) View.VISIBLE else View.GONE
        buy.setOnClickListener { BookActions.purchaseBook(course, this, true) }
    }

    /** The full description's buy button (result 2, IS_BUTTON_CLICKED) buys the course. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the result code 2, not the request code, and does nothing if no course has
        // loaded.
        if (resultCode == 2 && data?.getBooleanExtra("IS_BUTTON_CLICKED", false) == true)
            book?.let { BookActions.purchaseBook(it, this, true) }
    }

    /** A tap on an item of the course's contents: the course's table of contents, opened at that item. */
    fun openCourseToc(itemId: String?) {
        // Does nothing before a course has loaded.
        val course = book ?: return
        val toc = Intent(this, CourseTocActivity2::class.java)
        toc.putExtra("IS_DOWNLOADED", false)
        toc.putExtra("TITLE", course.title)
        toc.putExtra("COURSE_ID", course.bookId)
        toc.putExtra("COURSE_TYPE", "normal")
        toc.putExtra("IS_SAMPLE", false)
        // OPEN_ITEM is added only for a non-empty id; otherwise the extra is absent.
        if (!itemId.isNullOrEmpty()) toc.putExtra("OPEN_ITEM", itemId)
        startActivity(toc)
    }

    /**
     * The text up to [end] followed by a tappable [trimText] ("read more" or "read less"); a tap
     * shows the whole text, or the first lines again.
     */
    fun createReadMoreSpan(text: Spanned, view: TextView, end: Int, trimText: String, isEnable: Boolean): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // The last occurrence is taken, so the appended label is found even if the text contains
        // the same words earlier.
        val start = text.toString().lastIndexOf(trimText)
        // If the label is absent or isEnable is false, the text is returned unchanged with no
        // tappable part.
        if (start >= 0 && isEnable) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Rebuilds from the course's own description rather than the view, because the
                    // view holds the trimmed text.
                    val full = Html.fromHtml(book?.description ?: "")
                    // The label's text sets the direction. A read-more tap expands with limit -1
                    // and a read-less label; any other label collapses back to three lines.
                    if (trimText == getString(R.string.read_more)) {
                        view.text = full
                        view.viewTreeObserver.addOnGlobalLayoutListener(
                            ReadMoreLayoutListener(view, -1, getString(R.string.read_less), this@CourseLandingPageActivity, true)
                        )
                    } else {
                        view.text = full
                        view.viewTreeObserver.addOnGlobalLayoutListener(
                            ReadMoreLayoutListener(view, 3, getString(R.string.read_more), this@CourseLandingPageActivity, true)
                        )
                    }
                }
            }, start, start + trimText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
