/*
 * One fragment serves two lists, chosen by its arguments. A "CHANNEL" argument makes it fetch the
 * channel's members in a view-scoped coroutine and show them with MembersAdapter. Otherwise it
 * shows the passed reactions with ReactionsAdapter. When the title is "All", it first collapses
 * the reactions into one item per code and label pair, each carrying the joined names of its
 * members. The channel path returns early, so the title and reaction fields stay unused there.
 */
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
import app.data.model.ChannelModel
import app.community.AppConfig
import app.data.network.ApiResponse
import app.mvi.ChatRepository
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.databinding.ReactionsListBaseBinding
import chat.adapters.ReactionsAdapter
import chat.adapters.MembersAdapter
import app.data.model.MemberEntry

class MembersFragment : Fragment() {

    companion object {

        /**
         * Stores the title and the reaction list. A null list means no adapter is ever set.
         */
        fun newInstance(
                title: String?,
                reactions: ArrayList<ReactionItem>?,
        ): MembersFragment {
            val fragment = MembersFragment()
            val args = Bundle()
            args.putString("EXTRA_TITLE", title)
            args.putParcelableArrayList("REACTIONS_LIST", reactions)
            fragment.arguments = args
            return fragment
        }

        /** The members tab of a channel's details: the channel's members, one row each (MembersAdapter). */
        fun newInstance(channel: ChannelModel): MembersFragment {
            val fragment = MembersFragment()
            fragment.arguments = Bundle().apply { putParcelable("CHANNEL", channel) }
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
        // The return inside the inline let leaves onViewCreated itself, so the reaction handling
        // below never runs for a channel.
        arguments?.getParcelable<ChannelModel>("CHANNEL")?.let { loadMembers(it); return }

        // The match is case-sensitive, and a null title never equals "All".
        if (title.equals("All")) {
            // Group reactions by code and label, joining the member names of each group
            val items = ArrayList<ReactionItem>()
            // Groups are keyed by code, "^^^" and label, e.g. code "x1" with label "Like" gives
            // "x1^^^Like". getCode()!! throws on a null code. A HashMap does not keep group order.
            val map = HashMap<String, ArrayList<ReactionItem>>()
            reactions?.forEach { reactionItem ->
                val value = reactionItem.getCode()!! + "^^^" + reactionItem.getLabel()
                val list = map[value] ?: ArrayList()
                list.add(reactionItem)
                map[value] = list
            }
            map.entries.forEach { entry ->
                val key = entry.key
                val groupItems = entry.value
                // Each group becomes a new item whose key is the composite string, not the
                // original code or label.
                val reactionItem = ReactionItem()
                reactionItem.setKey(key)
                groupItems.forEach { groupItem ->
                    if (groupItem.member != null) {
                        // Names are appended with ", ", so members A and B yield "A, B". Reactions
                        // without a member add nothing, and a group with none keeps empty names.
                        reactionItem.setNames(
                                if (reactionItem.getNames().isNullOrEmpty()) CommunityUtils.joinName(groupItem.member)
                                else "${reactionItem.getNames()}, ${CommunityUtils.joinName(groupItem.member)}"
                        )
                    }
                }
                items.add(reactionItem)
            }
            // The grouped list replaces the input, so the adapter below shows groups, not single
            // reactions.
            reactions = items
        }

        reactions?.let {
            // The cast holds because both sources are ArrayLists, from getParcelableArrayList or
            // the grouping above.
            binding.list.adapter = ReactionsAdapter(requireActivity() as AppCompatActivity, reactionsList = it as ArrayList<ReactionItem>)
        }
    }

    private fun loadMembers(channel: ChannelModel) {
        // The coroutine is tied to the view's lifecycle and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // A null uuid or userId is sent as "", and both trailing arguments are passed as null.
            val result = ChatRepository.getMembers(channel.uuid ?: "", AppConfig.userId ?: "", null, null)
            // A non-success response leaves the list with no adapter and shows nothing.
            if (result is ApiResponse.Success) {
                // Null results become an empty list; each result is wrapped in one MemberEntry
                // row.
                val rows = ArrayList((result.body.results ?: emptyList()).map { MemberEntry(it) })
                binding.list.adapter = MembersAdapter(requireActivity() as AppCompatActivity, rows)
            }
        }
    }
}
