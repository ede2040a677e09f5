/*
 * Reads the message from the arguments and groups its reactions by key, one tab each. It then adds
 * an All tab holding the full list and opens the pager on that tab.
 */
package com.community.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.R
import app.community.CommunityUtils
import app.data.model.MessageModel
import app.databinding.TabPagerBaseBinding
import chat.adapters.MessageTabPagerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A message's reactions (dialog_all_reactions): an "All" tab of every emoji with who sent it, and a tab of members an emoji. */
class AllReactionsSheet : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(message: MessageModel): AllReactionsSheet =
            AllReactionsSheet().apply { arguments = Bundle().apply { putParcelable("message", message) } }
    }

    lateinit var binding: TabPagerBaseBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_all_reactions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing message or null reactions give empty tabs instead of a crash.
        @Suppress("DEPRECATION")
        val reactions = arguments?.getParcelable<MessageModel>("message")?.reactions ?: ArrayList()
        val pages = MessageTabPagerAdapter(childFragmentManager)
        // put adds or replaces the All entry. Its place among the tabs depends on the map that
        // groupByKey returns, which is why the index is looked up below.
        pages.updateGroups(CommunityUtils.groupByKey(reactions).apply { put("All", reactions) })
        binding.viewPager.adapter = pages
        // first throws NoSuchElementException when no page is titled All.
        binding.viewPager.currentItem = (0 until pages.count).first { pages.getPageTitle(it) == "All" }
        binding.tabLayout.setUpWithViewPager(binding.viewPager)
    }
}
