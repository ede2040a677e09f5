/*
 * Lists mention candidates. Entries whose names contain "@channel" or "@here" render as broadcast
 * options with an explanatory subline. Every other entry renders as a user with an avatar and a
 * joined name. Tapping any row forwards the member to the MessageFragment's thread fragment
 * through onMentionSelected. The list is replaced wholesale with clear and addAll, and each of
 * these redraws everything.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.CommunityUtils
import app.community.ImageUtil
import app.data.model.Member
import app.databinding.MentionsItemBaseBinding
import app.message.MessageFragment

class MentionAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    private val membersList: ArrayList<Member>
) : RecyclerView.Adapter<MentionAdapter.MentionViewHolder>() {

    class MentionViewHolder(val binding: MentionsItemBaseBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MentionViewHolder {
        val holder = MentionsItemBaseBinding.inflate(LayoutInflater.from(activity), parent, false)
        return MentionViewHolder(holder)
    }

    override fun onBindViewHolder(holder: MentionViewHolder, pos: Int) {
        val member = membersList[pos]
        when {
            member.name.contains("@channel") -> {
                holder.binding.cardChannelHere.visibility = View.VISIBLE
                holder.binding.txtSubText.visibility = View.VISIBLE
                holder.binding.cardUser.visibility = View.GONE
                holder.binding.txtName.text = member.name
                holder.binding.txtSubText.text = "notify everyone on this channel"
            }

            member.name.contains("@here") -> {
                holder.binding.cardChannelHere.visibility = View.VISIBLE
                holder.binding.txtSubText.visibility = View.VISIBLE
                holder.binding.cardUser.visibility = View.GONE
                holder.binding.txtName.text = member.name
                holder.binding.txtSubText.text = "notify everyone who is online"
            }

            else -> {
                holder.binding.cardChannelHere.visibility = View.GONE
                holder.binding.txtSubText.visibility = View.GONE
                holder.binding.ivUser.visibility = View.VISIBLE
                holder.binding.cardUser.visibility = View.VISIBLE
                holder.binding.txtName.text = CommunityUtils.joinName(member)

                // Resets the avatar to visible and the initials to hidden before loading.
                // loadImage also receives the initials view, the joined name and the avatar color.
                holder.binding.ivUser.visibility = View.VISIBLE
                holder.binding.txtInitials.visibility = View.GONE
                ImageUtil.loadImage(
                    holder.binding.ivUser,
                    member.avatarUrl,
                    holder.binding.txtInitials,
                    CommunityUtils.joinName(member),
                    member.avatarColor
                )

            }
        }
        // The listener is reattached on each bind so it captures this row's member.
        holder.itemView.setOnClickListener {
            notifyMemberClicked(member, it)
        }
    }

    /**
     * When threadFragment is null the call is skipped and the tap has no effect.
     */
    private fun notifyMemberClicked(member: Member, view: View) {
        messageFragment.threadFragment?.onMentionSelected(member)
    }

    override fun getItemCount(): Int {
        return membersList.size
    }

    fun addAll(newGraphyList: List<Member>) {
        membersList.addAll(newGraphyList)
        notifyDataSetChanged()
    }

    fun clear() {
        membersList.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it skip the notify calls.
     */
    fun getMembers() : ArrayList<Member>{
        return  membersList
    }
}
