/*
 * Shows a compact row of member avatars. Each avatar is loaded through ImageUtil along with the
 * initials view, the member's joined name and the avatar color. Rows have no click handling.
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
import app.databinding.ReplySmallItemBinding
import app.message.MessageFragment

class UserListAdapter(
    private val activity: AppCompatActivity,
    private val items: ArrayList<Member>,
    private val messageFragment: MessageFragment
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    class UserViewHolder(val binding: ReplySmallItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UserViewHolder {
        val holder = ReplySmallItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return UserViewHolder(holder)
    }

    /**
     * Resets the avatar to visible and the initials to hidden before each load, since views are
     * recycled. Any exception while binding, including an index past the end of the list, is
     * printed and swallowed, leaving the row as it was.
     */
    override fun onBindViewHolder(holder: UserViewHolder, pos: Int) {
        try {
            val married = items[pos]
            holder.binding.ivImage.visibility = View.VISIBLE
            holder.binding.txtInitials.visibility = View.GONE
            ImageUtil.loadImage(
                holder.binding.ivImage,
                married.avatarUrl,
                holder.binding.txtInitials,
                CommunityUtils.joinName(married),
                married.avatarColor
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
