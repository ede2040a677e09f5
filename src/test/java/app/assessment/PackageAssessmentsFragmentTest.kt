/*
 * Boots the app signed in against Backend and opens a store package through its app link. It then
 * selects the Assessments tab by its string resource and checks the text that the fragment's list
 * shows, in order.
 */
package app.assessment

import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.StorePackageDetailActivity
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.visibleText
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.launcher
import com.galridex.reader.store.openStarted
import com.google.android.material.tabs.TabLayout
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** A store package's Assessments tab: the package's tests as the stand-in lists them. */
@RunWith(AndroidHostRunner::class)
class PackageAssessmentsFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test boots its own Backend, and down stops
     * it.
     */
    private val backend: Backend = bootApp(signedIn = true)

    @After fun down() = backend.stop()

    @Test fun packageAssessmentsTabListsThePackagesTests() {
        // The package page is opened by routing the link the way the app handles one. openStarted
        // then takes the activity from launcher instead of creating it directly.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/packages/description/k1", false, false)
        val page = openStarted(launcher, StorePackageDetailActivity::class.java)
        val tabs = page.findViewById<TabLayout>(R.id.tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == page.getString(R.string.STORE_ASSESSMENTS_TAB) }.select()
        // Lets the tab switch and the fragment's loading finish before the list is read.
        settle()
        // single fails the test if the fragment is missing or appears more than once.
        val grid = page.supportFragmentManager.fragments.filterIsInstance<PackageAssessmentsFragment>().single().recyclerView
        // k1 holds one test, a1: its title, author and question count.
        assertEquals(listOf("Linear Equations Test", "Asha Rao", "3"), visibleText(grid))
    }
}
