/*
 * Shows chat messages in a RecyclerView, one row each, with the sender name, the text, a star for
 * admins and a round avatar loaded by Glide. removeMessageAt, addMessage and submitList change
 * chatMessages and then send the matching notify call, which keeps getItemCount in step with the
 * rows. addMessage on an empty list and submitList each swap in a new list. After that, lists held
 * from earlier no longer follow the adapter.
 */
package app.reader.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.galridex.reader.entities.ChatMessage
import com.targetbatch.courses.R
import imageoptions.ImageRequestOptions
import transitions.GlideOptions

class ChatAdapter(context: Context, mMessages: ArrayList<ChatMessage>) :
    RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {

    /**
     * Starts as the very list the caller passed in, so removals made here show in the caller's
     * list until a new list is swapped in.
     */
    private var chatMessages = mMessages
    private val diffCallback: DiffUtil.ItemCallback<ChatMessage> = ChatDiffCallback()
    private val asyncListDiffer = AsyncListDiffer(this, diffCallback)
    private val mActivity: Context = context
    /**
     * One Glide manager tied to the given context, reused for every avatar load.
     */
    private val glideRequestManager: RequestManager? = Glide.with(context)

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {

        val chat = chatMessages[position]

        holder.userNameView.text = chat.uname
        holder.messageView.text = chat.txt

        // Both branches set the drawable because holders are recycled; without the else, a reused
        // row could keep an earlier admin's star.
        if (chat.isIsadmin) {
            holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_on, 0)
        } else
            holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)


        // The URL is the BASE_URL value plus "profile/", the sender's uid and "/thumb"; for uid u1
        // that gives <base>profile/u1/thumb. The avatar drawable shows until the image loads.
        glideRequestManager?.load(ApiConfig.instance.getBaseUrl("BASE_URL") + "profile/" + chatMessages[position].uid + "/thumb")
            ?.apply(ImageRequestOptions.defaultOptions())
            ?.placeholder(R.drawable.avatar)
            ?.transition(GlideOptions.circleCropOptions())
            ?.into(holder.profileImageView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_chat_message_list_item, parent, false
        )

        return ChatViewHolder(layoutView)
    }

    /**
     * Returns the held list itself, not a copy; changing it from outside sends no notify call.
     */
    fun getMessages(): ArrayList<ChatMessage> {
        return chatMessages
    }

    /**
     * position must lie in 0 until itemCount, or removeAt throws.
     */
    fun removeMessageAt(position: Int) {
        chatMessages.removeAt(position)
        notifyItemRemoved(position)
    }

    fun addMessage(message: ChatMessage) {

        // An empty list is replaced by a fresh one holding just the message
        if (chatMessages.isEmpty()) {
            chatMessages = ArrayList<ChatMessage>()
            chatMessages.add(message)
            notifyItemInserted(0)
        } else {
            chatMessages.add(message)
            notifyItemInserted(chatMessages.size - 1)
        }
    }

    override fun getItemCount(): Int {
        return chatMessages.size
    }

    fun submitList(newMessages: List<ChatMessage>) {

        // The new messages follow the held ones, and are notified as inserted in the same call so
        // the count and the notices agree. With 2 held and 3 new messages, 2 to 4 are inserted.
        val newArray = ArrayList<ChatMessage>()
        newArray.addAll(chatMessages)
        newArray.addAll(newMessages)
        chatMessages = newArray
        notifyItemRangeInserted(chatMessages.size - newMessages.size, newMessages.size)
    }

    /**
     * Items count as the same when their uid values are equal, and as unchanged when their
     * toString text matches.
     */
    class ChatDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.uid.equals(newItem.uid)
        }

        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.toString() == newItem.toString()
        }
    }

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageView: TextView = itemView.findViewById<View>(R.id.chat_message_message) as TextView
        val userNameView: TextView = itemView.findViewById<View>(R.id.user_name_textView) as TextView
        val profileImageView: ImageView = itemView.findViewById<View>(R.id.item_profile_pic) as ImageView
    }
}
