/*
 * Lists reaction rows in two forms. A row with no text is shown as a member, with an avatar loaded
 * through `ImageUtil` and the member's name. A row with text shows that text next to its emoji,
 * decoded from the stored "<name>^^^<hex>" form.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.CommunityUtils
import app.community.ImageUtil
import app.data.model.ReactionItem
import app.databinding.ReactionMemberBinding
import app.util2.HtmlEntities

class ReactionsAdapter(
    private val activity: AppCompatActivity,
    private val reactionsList: ArrayList<ReactionItem>
) :
    RecyclerView.Adapter<ReactionsAdapter.ReactionViewHolder>() {

    class ReactionViewHolder(val binding: ReactionMemberBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val binding = ReactionMemberBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ReactionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        val reactionItem = reactionsList[position]
        // Null and empty text both select the member layout, and the layout that is not used is
        // hidden because holders are recycled.
        if (reactionItem.text.isNullOrEmpty()) {
            val member = reactionItem.member
            ImageUtil.loadImage(
                holder.binding.iconImage,
                member?.avatarUrl,
                holder.binding.statusText,
                member.joinName(),
                member?.avatarColor
            )
            // `countText` holds the member's name in this layout and the reaction text in the
            // other one.
            holder.binding.countText.text = member?.joinName()
            holder.binding.memberCard.visibility = View.VISIBLE
            holder.binding.nameText.visibility = View.GONE
        } else {
            holder.binding.memberCard.visibility = View.GONE
            holder.binding.nameText.visibility = View.VISIBLE
            holder.binding.countText.text = reactionItem.text
            // A row that has text must also carry an emoji; a null emoji throws here.
            holder.binding.nameText.text = decodeEmoji(reactionItem.emoji!!)
        }

    }

    // Emojis are stored as "<name>^^^<hex code point>"
    fun decodeEmoji(s: String): String {
        // A string with no "^^^" separator makes `takeUntil[1]` throw.
        val takeUntil = s.split("^^^")
        val decodedString = HtmlEntities.unescape("&#x" + takeUntil[1] + ";")
        // Four or more unescaped characters fall back to the normalized name, so a short code
        // always shows as its character and anything longer shows as text.
        if (decodedString.length >= 4) return CommunityUtils.normalizeText(takeUntil[0]).toString()
        else return decodedString
    }

    override fun getItemCount(): Int {
        return reactionsList.size
    }
}
