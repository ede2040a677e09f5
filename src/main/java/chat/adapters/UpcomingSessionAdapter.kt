/*
 * Shows suggested message texts that come from a dialog. Tapping one closes the dialog, puts the
 * text into the fragment's message field and hides the fragment's horizontal scroll view.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MessageSuggestionsBinding
import app.message.MessageFragment
import app.message.MessageSuggestionsDialog

class UpcomingSessionAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    private val dialogFragment: MessageSuggestionsDialog,
    private val freeSessionList: ArrayList<String>
) : RecyclerView.Adapter<UpcomingSessionAdapter.UpcomingSessionViewHolder>() {

    private val logTag = "TorvoBexLiveUpcomingAdapter"

    class UpcomingSessionViewHolder(val binding: MessageSuggestionsBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingSessionViewHolder {
        val binding = MessageSuggestionsBinding.inflate(LayoutInflater.from(activity), parent, false)
        return UpcomingSessionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UpcomingSessionViewHolder, position: Int) {
        // Each row shows one plain string, and that same string is what gets copied into the
        // message field.
        val freeSession = freeSessionList[position]
        holder.binding.messageText.text = freeSession
        holder.binding.messageText.setOnClickListener {
            // The dialog is dismissed first, then the fragment's views are updated.
            dialogFragment.dismiss()
            // If the fragment's binding is null, the text is not set.
            messageFragment.binding?.edtMessage?.setText(freeSession)
            // Unlike the line above, this needs a non-null binding and scroll view, or it throws.
            messageFragment.binding?.hsvScroll!!.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        return freeSessionList.size
    }

}
