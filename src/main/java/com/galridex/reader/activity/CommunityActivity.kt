/*
 * Shows the community screen: either a two-tab pager with chat and the discussion feed, or the
 * chat area alone, chosen by the "discussion" feature flag, plus start and join audio room
 * buttons. onCreate builds the tab titles, keeps any notification extras and then picks the
 * layout. The chat tab is built by createTabFragment, which stores the ChatFragment in the
 * fragment field. Both audio room buttons call through that field, so they do nothing until a
 * ChatFragment exists. Button visibility follows channel LiveData from UnreadStatusManager, and
 * tab selection restyles the tab labels and reports analytics.
 */
package com.galridex.reader.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R
import app.base.CommunityLockedFragment
import databinding.CommunityActivityBinding
import app.assessment.DiscussionsFeedFragment
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.assessment.ChatFragment
import message.UnreadStatusManager
import androidx.viewpager.widget.ViewPager

class CommunityActivity : BaseActivity() {

    // Data Binding
    private lateinit var binding: CommunityActivityBinding

    // State
    private lateinit var titles: Array<String>
    /**
     * Extras of the launching intent, kept only when it came from a notification and handed to
     * ChatFragment.newInstance; stays null otherwise.
     */
    private var notificationExtras: Bundle? = null
    /**
     * The chat fragment whose audio room helper the two buttons call; null while chat is locked or
     * not yet created.
     */
    private var fragment: ChatFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary95)

        binding = CommunityActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Built before setupContent because styleTab and getPageTitle index this array by tab
        // position: 0 is chat, 1 is forum.
        titles = arrayOf(
            mApp.getSpString(R.string.chat, "chat"),
            mApp.getSpString(R.string.forum, "forum")
        )

        // Must run before setupContent, since creating the chat fragment reads notificationExtras.
        saveNotificationExtras()
        setupContent()
        setupTabClickListeners()
        observeAudioRoom()
    }

    // region Initialization

    private fun saveNotificationExtras() {
        if (intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            notificationExtras = intent.extras
        }
    }

    private fun setupContent() {
        val communityTitle = ApplicationLevel.getInstance().getSpString(R.string.community, "community")
        AppUtils.setupToolbar(this, communityTitle, 0)

        // The "discussion" flag picks between the tabbed pager and a single chat container, and
        // the other container is hidden.
        if (appPreferences.isFeatureEnabled("discussion")) {
            showTabbedCommunity()
        } else {
            showChatOnly()
        }
    }

    private fun showTabbedCommunity() {
        binding.tabContainer.visibility = View.VISIBLE
        binding.chatContainer.visibility = View.GONE
        setupViewPager()
    }

    private fun showChatOnly() {
        binding.tabContainer.visibility = View.GONE
        binding.chatContainer.visibility = View.VISIBLE
        // Either a ChatFragment or a CommunityLockedFragment, depending on whether chat is
        // enabled.
        val fragment = createTabFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, fragment)
            .commit()
    }

    private fun setupTabClickListeners() {
        // Both buttons reach the same audio room helper; which one is visible is decided in
        // observeAudioRoom.
        binding.startAudioRoomButton.setOnClickListener { onFirstTabButtonClick() }
        binding.joinAudioRoomButton.setOnClickListener { onSecondTabButtonClick() }
    }

    // endregion

    // region Audio Room

    private fun observeAudioRoom() {
        // Both buttons start hidden, so with the audio room feature off they never appear.
        binding.joinAudioRoomButton.visibility = View.GONE
        binding.startAudioRoomButton.visibility = View.GONE

        if (!appPreferences.isFeatureEnabled("communityAudioRoomEnabled")) {
            return
        }

        // Runs on each channel update while this activity is at least started. A live room shows
        // join for any role; only when the room is not live does the admin role bring up start.
        UnreadStatusManager.getChannelLiveData().observe(this) { channel ->
            val isRoomLive = channel.isAudioRoomLive == true
            // When the room is not live and the role is not "admin", both buttons are hidden.
            when {
                isRoomLive -> {
                    binding.joinAudioRoomButton.visibility = View.VISIBLE
                    binding.startAudioRoomButton.visibility = View.GONE
                }
                channel.role == "admin" -> {
                    binding.startAudioRoomButton.visibility = View.VISIBLE
                    binding.joinAudioRoomButton.visibility = View.GONE
                }
                else -> {
                    binding.joinAudioRoomButton.visibility = View.GONE
                    binding.startAudioRoomButton.visibility = View.GONE
                }
            }
        }
    }

    // endregion

    // region Fragment Creation

    private fun createTabFragment(): Fragment {
        // When chat is disabled the locked fragment is returned and the fragment field is left as
        // it was, so the audio room buttons have nothing new to call.
        return if (appPreferences.isChatEnabled()) {
            ChatFragment.newInstance(notificationExtras).also {
                fragment = it
            }
        } else {
            CommunityLockedFragment()
        }
    }

    // endregion

    // region ViewPager Setup

    private fun setupViewPager() {
        // Skips all pager setup if the activity is already closing.
        if (isFinishing) return

        // After recreation FragmentPagerAdapter reuses the fragments it finds by tag instead of
        // calling getItem, so the restored ChatFragment is looked up here to refill the field.
        fragment = supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()
        val adapter = TabPagerAdapter(supportFragmentManager, this)

        binding.viewPager.adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        binding.viewPager.offscreenPageLimit = 2
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Tab 0 starts in the selected style (semibold, primary colour) and tab 1 in the
        // unselected style.
        addCustomTab(0, R.font.inter_semibold_600, R.color.colorPrimary40)
        addCustomTab(1, R.font.inter_medium_500, R.color.colorNeutral20)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                restyleTab(tab.position, R.font.inter_medium_500, R.color.colorNeutral20)
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                restyleTab(tab.position, R.font.inter_semibold_600, R.color.colorPrimary40)
            }
        })
        binding.viewPager.addOnPageChangeListener(PageChangeListener())
    }

    private fun addCustomTab(position: Int, fontRes: Int, colorRes: Int) {
        // Each tab gets its own TextView from the custom_tab layout, which styleTab installs as
        // the tab's custom view.
        val tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        styleTab(tabView, position, fontRes, colorRes)
    }

    private fun styleTab(tabView: TextView, position: Int, fontRes: Int, colorRes: Int) {
        tabView.text = titles[position]
        tabView.typeface = ResourcesCompat.getFont(this@CommunityActivity, fontRes)
        tabView.setTextColor(ContextCompat.getColor(this@CommunityActivity, colorRes))
        // Throws if no tab exists at this position, so setupWithViewPager must have created the
        // tabs first.
        binding.tabLayout.getTabAt(position)!!.customView = tabView
    }

    private fun restyleTab(position: Int, fontRes: Int, colorRes: Int) {
        // Searches the tab's own view for the TextView installed as its custom view and styles it
        // again; returns quietly when the tab or its view is missing.
        val tabLayout = binding.tabLayout.getTabAt(position)?.view ?: return

        for (i in 0 until tabLayout.childCount) {
            val child = tabLayout.getChildAt(i)
            if (child is TextView) {
                styleTab(child, position, fontRes, colorRes)
            }
        }
    }

    // endregion

    // region Callbacks

    private fun onFirstTabButtonClick() {
        fragment?.getAudioRoomHelper()?.openAudioRoom()
    }

    private fun onSecondTabButtonClick() {
        fragment?.getAudioRoomHelper()?.openAudioRoom()
    }

    // endregion

    // region Inner Classes

    private class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * Any position other than 0 counts as the forum tab.
         */
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                AnalyticsTracker.onChatTabSelected()
            }
            else {
                AnalyticsTracker.onForumTabSelected()
            }
        }
    }

    class TabPagerAdapter(
        fm: FragmentManager?,
        private val activity: AppCompatActivity
    ) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = when (position) {
            // The activity must be a CommunityActivity. Page 0 goes through createTabFragment, so
            // the fragment field is set as a side effect.
            0 -> (activity as CommunityActivity).createTabFragment()
            1 -> DiscussionsFeedFragment()
            else -> DiscussionsFeedFragment()
        }

        /**
         * Titles come from the activity's array, which holds exactly the two entries that getCount
         * reports.
         */
        override fun getPageTitle(position: Int): CharSequence = (activity as CommunityActivity).titles[position]
    }

    // endregion
}
