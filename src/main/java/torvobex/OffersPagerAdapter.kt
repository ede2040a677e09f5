/*
 * Serves one offer fragment per StoreOffersItem through a FragmentPagerAdapter, so the page count
 * equals the list size. Each page receives analytics properties as a JSON string holding the total
 * count and its position.
 */
package torvobex

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import app.util.AnalyticsTracker

import com.galridex.reader.models.StoreOffersItem
import app.reader.adapters.OffersPagerAdapter.OfferFragment

import org.json.JSONObject

/**
 * The force unwrap throws NullPointerException when a null FragmentManager is passed.
 */
class OffersPagerAdapter(fm: FragmentManager?, private val offersItems: ArrayList<StoreOffersItem>) : FragmentPagerAdapter(fm!!) {

    /**
     * The pager calls this for positions 0 to size-1; the JSON is built fresh for each page.
     */
    override fun getItem(position: Int): Fragment {
        val offerItem = offersItems[position]

        val eventProps = JSONObject().apply {
            put(AnalyticsTracker.AnalyticsKeys.totalCount, offersItems.size)
            put(AnalyticsTracker.AnalyticsKeys.position, position + 1) // Add 1 to make it 1-based
        }

        return OfferFragment.newInstance(offerItem, eventProps.toString())
    }

    override fun getCount(): Int {
        return offersItems.size
    }
}
