/*
 * Builds one tab page per reaction group, with a `MembersFragment` for each title's list.
 * `updateGroups` swaps in a new map and key list and refreshes the pager, and `getItemPosition`
 * keeps pages whose title is still present while dropping the rest.
 */
package chat.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.community.CommunityUtils
import app.data.model.ReactionItem
import app.message.MembersFragment
import app.util2.HtmlEntities
import androidx.fragment.app.FragmentStatePagerAdapter

class MessageTabPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var pageGroups = HashMap<String, ArrayList<ReactionItem>>()
    private var titles = emptyList<String>()

    override fun getPageTitle(position: Int): CharSequence? {
        // The "All" page keeps its plain title and never goes through `formatTitle`, so it needs
        // no separator. Other pages show the formatted name, a space and the size of the group.
        return if (titles[position] == "All") "All" else formatTitle(titles[position]) + " " + pageGroups[titles[position]]?.size
    }

    // Titles are stored as "<name>^^^<hex code point>"
    fun formatTitle(s: String): String {
        // A title with no "^^^" separator makes `takeUntil[1]` throw.
        val takeUntil = s.split("^^^")
        val decodedString = HtmlEntities.unescape("&#x" + takeUntil[1] + ";")
        // An unescaped result of four or more characters is treated as unusable, and the
        // normalized name part is shown instead.
        if (decodedString.length >= 4) return CommunityUtils.normalizeText(takeUntil[0]).toString()
        else return decodedString
    }

    fun updateGroups(hashMap: HashMap<String, ArrayList<ReactionItem>>) {
        pageGroups = hashMap
        // The tab order follows the HashMap's key order, which is not sorted and can differ
        // between updates.
        titles = hashMap.keys.toList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return MembersFragment.newInstance(
            titles[position],
            pageGroups[titles[position]]
        )
    }

    /**
     * Every page comes from `getItem`, so the cast to `MembersFragment` holds. -2 is
     * `POSITION_NONE`, which makes the pager drop and recreate a page whose title is gone.
     */
    override fun getItemPosition(obj: Any): Int {
        val titleIndex = titles.indexOf(
            (obj as MembersFragment).arguments?.getString("EXTRA_TITLE")
        )
        return if (titleIndex == -1) -2 else titleIndex
    }
}
