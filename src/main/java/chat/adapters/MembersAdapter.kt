/*
 * Feeds a RecyclerView with member rows plus an optional trailing loader row used while paging.
 * The caller's list is changed in place. addProgress appends an empty MemberEntry and sets a flag,
 * so getItemViewType reports the last position as the loader. removeProgress clears the flag and
 * drops that last entry. Member rows show an avatar and a joined name. A tap opens an options
 * sheet only when AppConfig.isNotStudent() is true.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.AppConfig
import app.community.ImageUtil
import app.data.model.Member
import app.data.model.MemberEntry
import app.databinding.ItemLoaderBinding
import app.databinding.ItemMemberBinding
import app.message.MemberOptionsSheet
import com.community.activities.ChannelDetailsActivity

class MembersAdapter(
    private val activity: AppCompatActivity,
    private val membersList: ArrayList<MemberEntry>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val normalType: Int = 0
    private val tag = "PastSessionAdapter"
    private val progressType: Int = 1
    private var showingProgress: Boolean = false

    /**
     * The flag is set before inserting, so when RecyclerView asks for the new last position's view
     * type it gets the loader type.
     */
    fun addProgress() {
        showingProgress = true
        addMember(MemberEntry())
    }

    /**
     * Returns null only for a negative position, which is what removeProgress produces on an empty
     * list (size 0 gives -1).
     */
    fun getItem(position: Int): MemberEntry? {
        if (position < 0) return null
        return membersList[position]
    }

    /**
     * Removes whatever entry is currently last, relying on addProgress having appended the
     * placeholder there. With an empty list the position is -1 and nothing is removed.
     */
    fun removeProgress() {
        showingProgress = false
        val position = membersList.size - 1
        val item = getItem(position)
        if (item != null) {
            membersList.remove(item)
            notifyItemRemoved(position)
        }
    }

    fun addMember(graphy: MemberEntry) {
        membersList.add(graphy)
        notifyItemInserted(membersList.size - 1)
    }

    /**
     * With 3 entries and progress shown, position 2 is the loader and positions 0 and 1 are
     * members; with progress hidden, all three are members.
     */
    override fun getItemViewType(position: Int): Int {
        // The last entry is a loading placeholder while progress is shown
        return if (position == membersList.size - 1 && showingProgress) progressType else normalType
    }

    override fun getItemCount(): Int {
        return membersList.size
    }

    /**
     * Picks the binding by view type. Member holders also receive the adapter and the activity,
     * which the sheet launch needs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(activity)
        val holder: RecyclerView.ViewHolder
        if (viewType == progressType) {
            val binding = ItemLoaderBinding.inflate(layoutInflater, parent, false)
            holder = ProgressViewHolder(activity, binding)
        } else {
            val binding = ItemMemberBinding.inflate(layoutInflater, parent, false)
            holder = MemberViewHolder(activity, this, binding)
        }
        return holder
    }

    /**
     * The type is read from the holder rather than recomputed. Loader rows only show their
     * inflated layout because showProgress does nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == progressType) {
            (holder as ProgressViewHolder).showProgress()
        } else if (viewType == normalType) {
            val viewHolder = holder as MemberViewHolder
            val memberDetails = membersList[position]
            viewHolder.bind(memberDetails, position)
        }
    }

    class MemberViewHolder(
        private val activity: AppCompatActivity,
        private val adapter: MembersAdapter,
        private val binding: ItemMemberBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * An entry with a null member, such as the progress placeholder, is skipped entirely: no
         * image, name or click listener is set.
         */
        fun bind(memberDetails: MemberEntry, position: Int) {
            val member = memberDetails.member
            member?.let { model ->
                ImageUtil.loadRoundedImage(binding.ivAvatar, model.avatarUrl)
                val firstName = model.name
                val fatherName = model.lastName
                val nameBuilder = StringBuilder()
                // Joins first and last name with a single space, uses whichever one is non-empty
                // alone, and leaves an empty string if both are empty. For example, name "Ana"
                // with a null lastName gives "Ana".
                if (!firstName.isNullOrEmpty() && !fatherName.isNullOrEmpty()) {
                    nameBuilder.append(firstName).append(" ").append(fatherName)
                } else if (!firstName.isNullOrEmpty()) {
                    nameBuilder.append(firstName)
                } else if (!fatherName.isNullOrEmpty()) {
                    nameBuilder.append(fatherName)
                }
                binding.txtName.text = nameBuilder.toString()
                itemView.setOnClickListener {
                    showMemberSheet(model, it)
                }
            }
        }

        /**
         * The host activity is cast to ChannelDetailsActivity to get the channel that is passed
         * into the sheet.
         */
        private fun showMemberSheet(member: Member, view: View) {
            if (AppConfig.isNotStudent()) {
                val activity = activity as ChannelDetailsActivity
                val sheet = MemberOptionsSheet.newInstance(member, activity.getChannel())
                val fragmentManager = activity.supportFragmentManager
                sheet.show(fragmentManager, "tag_sheet_transaction_fragment")
            }
        }
    }
}
