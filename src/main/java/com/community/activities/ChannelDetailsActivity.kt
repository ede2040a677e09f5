/*
 * Shows a channel's details screen from the CHANNEL and COURSE_DETAIL intent extras, filling the
 * header text and then building a toolbar and a two-tab pager. onCreate must assign binding and
 * channel before setupToolbar and setupViewPager run, since both read them. The MVI view model is
 * supplied to the base class, but render ignores every state, so the screen is driven only by the
 * extras. Closing the screen logs a group-closed event with the channel and course.
 */
package com.community.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.R
import app.data.model.ChannelModel
import app.data.model.CourseDetail
import app.databinding.CourseDetailBaseBinding
import app.message.MembersFragment
import app.message.RecentFilesFragment
import app.mvi.ChannelAction
import app.mvi.ChannelViewModel
import app.mvi.ChannelViewState
import com.community.mvi.BaseMviActivity

class ChannelDetailsActivity : BaseMviActivity<ChannelViewState, ChannelAction, ChannelViewModel>() {
  private val TAG = "ChannelDetailsActivity"
  private val channelViewModel: ChannelViewModel by viewModels()
  override fun getViewModel(): ChannelViewModel {
    return channelViewModel
  }
  /**
   * Left empty, so no view state changes what this screen shows.
   */
  override fun render(viewState: ChannelViewState) {}

  lateinit var binding: CourseDetailBaseBinding
  private var channel: ChannelModel? = null

  fun getChannel(): ChannelModel? {
    return channel
  }

  private var course: CourseDetail? = null

  /**
   * Two fixed pages for one channel: index 0 is members, and every other index is recent files.
   */
  class ChannelPagerAdapter(
    fm: FragmentManager,
    private val channel: ChannelModel,
  ) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
      return 2
    }

    override fun getItem(i: Int): Fragment {
      return when (i) {
        0 -> MembersFragment.newInstance(channel)
        else -> RecentFilesFragment.newInstance(channel)
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return when (position) {
        // The spaces pad the tab labels and are shown as written.
        0 -> "   Members   "
        else -> "   Files   "
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_details)

    channel = intent.getParcelableExtra("CHANNEL")
    course = intent.getParcelableExtra("COURSE_DETAIL")
    // StringBuilder appends a null tag as the text null, so a missing channel shows #null.
    binding.txtTitle.text = StringBuilder("#").append(channel?.tag).toString()
    binding.txtDescription.text = channel?.description
    binding.txtCourseName.text = course?.name
    binding.txtCreatedAt.text = StringBuilder("Created on ").append(CommunityUtils.formatDateWithSuffix(channel?.createdAt)).toString()
    binding.txtEmoji.text = CommunityUtils.unicodeToEmoji(course?.emoji)
    setupToolbar()
    setupViewPager()
    initViews()
  }

  private fun setupViewPager() {
    // With no channel extra the adapter is null, so the pager stays empty and the tabs attached
    // below have no pages.
    val adapter = channel?.let { ChannelPagerAdapter(supportFragmentManager, it) }
    binding.viewPager.adapter = adapter
    binding.tabLayout.setupWithViewPager(binding.viewPager)
  }

  private fun initViews() {
  }

  override fun onDestroy() {
    super.onDestroy()
    // Channel and course values may be null here when the extras were absent.
    EventLogger.logGroupClosed(this.channel, course?.id, course?.name)
  }

  private fun setupToolbar() {
    setSupportActionBar(binding.toolBar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setHomeButtonEnabled(true)
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_comm)
    supportActionBar?.title = ""
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The home arrow finishes the screen, and super still runs to produce the returned result.
      android.R.id.home -> this.finish()
    }
    return super.onOptionsItemSelected(item)
  }
}
