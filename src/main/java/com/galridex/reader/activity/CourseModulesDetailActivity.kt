/*
 * Lists either the courses of a package or the table of contents of one course, chosen by
 * IS_PACKAGE_COURSE in the launching intent, with back and share actions. init reads the extras
 * and fills the single RecyclerView with either CourseListAdapter or CourseTocAdapter. openTocItem
 * handles a contents tap and opens CourseTocActivity2 with this screen's course id and extras
 * forwarded from its own intent.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import torvobex.CourseListAdapter
import app.binding.CourseModulesDetailBinding
import app.reader.adapters.CourseTocAdapter
import app.util.AnalyticsTracker
import app.util.ShareHelper
import com.paytm.pgsdk.R
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.CourseTocParent
import com.galridex.reader.home.activities.BaseActivity
import java.util.ArrayList

class CourseModulesDetailActivity : BaseActivity() {

    private var packageItems = ArrayList<BookEntity>()
    private var tocItems: ArrayList<CourseTocParent>? = null
    private var deepLink = ""
    private var courseId: String? = null
    private var courseWebUrl = ""
    private var isPackageCourse = false
    private var isSample = false
    private var sampleSections: String? = ""

    lateinit var binding: CourseModulesDetailBinding

    private var openCourseItem = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBaseUi()

        window.statusBarColor = ContextCompat.getColor(this, R.color.black)

        binding = CourseModulesDetailBinding.inflate(layoutInflater)

        setContentView(binding.root)

        init()
    }

    private fun init() {
        // DEEP_LINK and COURSE_WEB_URL must both be present; a missing one throws here.
        deepLink = intent.getStringExtra("DEEP_LINK")!!
        courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")!!
        isPackageCourse = intent.getBooleanExtra("IS_PACKAGE_COURSE", false)

        if (isPackageCourse) {
            openCourseItem = intent.getBooleanExtra("OPEN_COURSE_ITEM", false)
            // The package list must arrive as a serialized ArrayList of BookEntity.
            packageItems = intent.getSerializableExtra("PACKAGE_ITEMS") as ArrayList<BookEntity>
            setupPackageAdapter()
        } else {
            // The contents list may be absent here, but setupTocAdapter requires it to be
            // non-null.
            tocItems = intent.getSerializableExtra("COURSE_TOC_ITEMS") as ArrayList<CourseTocParent>?
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            // Sample sections are read only for sample courses; otherwise the field keeps its
            // empty string.
            if (isSample) {
                sampleSections = intent.getStringExtra("SAMPLE_SECTIONS")
            }
            // COURSE_ID is required in the contents branch, and openTocItem passes it on.
            courseId = intent.getStringExtra("COURSE_ID")!!
            setupTocAdapter()
        }

        binding.backIcon.setOnClickListener {
            onBackClicked()
        }

        binding.shareIcon.setOnClickListener {
            onShareClicked(it)
        }
    }

    private fun setupTocAdapter() {
        binding.tocRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.tocRecycler.isNestedScrollingEnabled = false
        // The purchase flag comes straight from the launching intent and defaults to false.
        val adapter = CourseTocAdapter(
            this,
            courseId,
            tocItems!!,
            false,
            isSample,
            sampleSections,
            intent.getBooleanExtra("IS_PURCHASED", false)
        )
        binding.tocRecycler.adapter = adapter
    }

    private fun setupPackageAdapter() {
        val layoutManager = WrapContentLinearLayoutManager(this)
        val properties = AnalyticsTracker.getLayoutConfig("course_landing_page", "", false, orientation = "vertical")
        val adapter = CourseListAdapter(this, packageItems, true, true, properties)
        // The OPEN_COURSE_ITEM flag from the intent switches the adapter's sample mode.
        adapter.enableSampleMode(openCourseItem)
        binding.tocRecycler.layoutManager = layoutManager
        binding.tocRecycler.adapter = adapter
        binding.tocRecycler.isNestedScrollingEnabled = false
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun onShareClicked(v: View) {
        // A deep link takes priority. Without one, a store URL is built from the org domain and
        // the web URL; with neither, nothing is shared.
        when {
            deepLink.isNotEmpty() -> ShareHelper().share(this, deepLink)
            courseWebUrl.isNotEmpty() -> {
                val shareUrl = "https://${appPreferences.getOrgDomainName()}/s/store/courses/description/$courseWebUrl"
                ShareHelper().share(this, shareUrl)
            }
        }
    }

    /**
     * Called for a contents tap; the position string, when non-empty, becomes OPEN_ITEM.
     */
    fun openTocItem(position: String?) {
        val activity2 = Intent(this, CourseTocActivity2::class.java)
        activity2.putExtra("IS_DOWNLOADED", false)
        activity2.putExtra("TITLE", intent.getStringExtra("TITLE"))
        activity2.putExtra("COURSE_ID", courseId)
        activity2.putExtra("COURSE_TYPE", "normal")
        activity2.putExtra("IS_SAMPLE", false)
        if (!position.isNullOrEmpty()) {
            activity2.putExtra("OPEN_ITEM", position)
        }
        // Download and validity settings are forwarded unchanged from this screen's own intent.
        activity2.putExtra("IS_ITEM_DOWNLOADABLE", intent.getStringExtra("IS_ITEM_DOWNLOADABLE"))
        activity2.putExtra("VALIDITY_TYPE", intent.getStringExtra("VALIDITY_TYPE"))
        startActivity(activity2)
    }
}
