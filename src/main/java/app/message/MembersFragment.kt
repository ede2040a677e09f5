package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.R
import app.community.CommunityUtils
import app.data.model.ReactionItem
import app.databinding.ReactionsListBaseBinding
import chat.adapters.ReactionsAdapter

class MembersFragment : Fragment() {

    companion object {

        fun newInstance(
                title: String?,
                reactions: ArrayList<ReactionItem>?,
        ): MembersFragment {
            val fragment = MembersFragment()
            val args = Bundle()
            args.putString("EXTRA_TITLE", title)
            // Keys must match the ones read in onViewCreated.
            args.putParcelableArrayList("REACTIONS_LIST", reactions)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: ReactionsListBaseBinding
    private var title: String? = ""
    private var reactions: List<ReactionItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_members, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = arguments?.getString("EXTRA_TITLE")
        reactions = arguments?.getParcelableArrayList("REACTIONS_LIST")

        // Only the "All" tab merges reactions; any other title, including a null one, shows the
        // list as given.
        if (title.equals("All")) {
            // Group reactions by code and label, joining the member names of each group
            val items = ArrayList<ReactionItem>()
            val map = HashMap<String, ArrayList<ReactionItem>>()
            reactions?.forEach { reactionItem ->
                val value = reactionItem.getCode()!! + "^^^" + reactionItem.getLabel()
                val list = map[value] ?: ArrayList()
                list.add(reactionItem)
                map[value] = list
            }
            // HashMap iteration means the groups do not keep the order of the input list.
            map.entries.forEach { entry ->
                val key = entry.key
                val groupItems = entry.value
                val reactionItem = ReactionItem()
                reactionItem.setKey(key)
                // Names are joined in group order with ", ", e.g. "A, B". Items with no member are
                // skipped, so a group can end up with no names.
                groupItems.forEach { groupItem ->
                    if (groupItem.getMember() != null) {
                        reactionItem.setNames(
                                if (reactionItem.getNames().isNullOrEmpty()) CommunityUtils.joinName(groupItem.getMember()!!)
                                else "${reactionItem.getNames()}, ${CommunityUtils.joinName(groupItem.getMember()!!)}"
                        )
                    }
                }
                items.add(reactionItem)
            }
            reactions = items
        }

        reactions?.let {
            // The cast holds on both paths: getParcelableArrayList yields an ArrayList, and the
            // merged list is built as one.
            binding.list.adapter = ReactionsAdapter(requireActivity() as AppCompatActivity, reactions = it as ArrayList<ReactionItem>)
        }
    }
}
