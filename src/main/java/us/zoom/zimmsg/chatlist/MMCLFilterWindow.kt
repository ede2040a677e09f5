/*
 * Shows a popup menu of four chat-list filters and keeps at most one of them selected. The menu
 * items are rebuilt on each show and checked where the filter's b() returns true. A tap maps its
 * item back to the filter for selectFilter, which resets the a() flags and posts the choice to
 * selectedFilterLiveData.
 */
package us.zoom.zimmsg.chatlist

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import us.zoom.proguard.EventController
import us.zoom.proguard.FirstChatListFilter
import us.zoom.proguard.FourthChatListFilter
import us.zoom.proguard.ListMenuItem
import us.zoom.proguard.PopupMenuBuilder
import us.zoom.proguard.SecondChatListFilter
import us.zoom.proguard.ThirdChatListFilter
import us.zoom.proguard.ZmBaseFragment
import us.zoom.videomeetings.R

class MMCLFilterWindow {
    /**
     * Keeps the filter on the menu item so the click handler can get it back from the adapter.
     */
    private class FilterItem(val filter: EventController) : ListMenuItem()

    /**
     * Built once, so later shows use the same filter objects and the flags set on them.
     */
    private val filterList: List<EventController> by lazy {
        listOf(
            FirstChatListFilter(),
            SecondChatListFilter(),
            ThirdChatListFilter(),
            FourthChatListFilter()
        )
    }
    /**
     * Set with postValue, so observers get null when a selection is cleared.
     */
    private val _selectedFilterLiveData = MutableLiveData<EventController>()
    val selectedFilterLiveData: LiveData<EventController> = _selectedFilterLiveData
    var selectedFilter: EventController? = null
        private set

    private fun buildMenuItems(context: Context): List<ListMenuItem> {
        val res = ArrayList<ListMenuItem>()
        for (filter in filterList) {
            val item = FilterItem(filter)
            item.label = context.getString(filter.a())
            item.setShowIcon(true)
            if (filter.b()) {
                item.setIconRes(R.drawable.ic_zm_menu_icon_check)
                item.iconContentDescription = item.label
            } else {
                item.setIconRes(-1)
                item.iconContentDescription = null
            }
            res.add(item)
        }

        return res
    }

    // Choosing the filter that is already selected clears the selection.
    private fun selectFilter(filter: EventController) {
        // The filter's own b() decides the toggle: if b() returns true for the tapped filter, the
        // selection becomes null.
        selectedFilter = if (filter.b()) {
            null
        } else {
            filter
        }
        // Every flag is cleared before the chosen one is set, so at most one filter has a(true).
        filterList.forEach { it.a(false) }
        selectedFilter?.a(true)
        _selectedFilterLiveData.postValue(selectedFilter)
    }

    /**
     * Does nothing with no selection; otherwise the current filter goes through selectFilter's
     * toggle rule again, which resets all flags and posts once more.
     */
    fun refreshSelection() {
        val sf = selectedFilter
        if (sf != null) {
            selectFilter(sf)
        }
    }

    fun show(fragment: ZmBaseFragment) {
        // A fragment with no context gets no menu.
        val context = fragment.context ?: return
        val adapter = FilterAdapter(context)
        adapter.setData(buildMenuItems(context))
        val fm = fragment.getFragmentManagerByType(2)
        val popup = PopupMenuBuilder
            .b(context)
            .a(adapter) { v, position ->
                adapter.getItem(position)?.let { menuItem ->
                    val fIt = menuItem as FilterItem
                    selectFilter(fIt.filter)
                }
            }
            .a()
        // With no fragment manager, the popup is built but never shown.
        if (fm != null) {
            popup.a(fm)
        }
    }
}
