/*
 * Lists a live session's outcomes in a RecyclerView, with each row showing an icon glyph, a title
 * and a description. The icomoon map turns icon names into the text drawn in the icon view, and
 * the activity serves only as the inflation context. getItemCount and bind read the same outcomes
 * list, so rows reflect a new outcomes or icomoon value only after a notify call.
 */
package livesessions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LiveSessionOutcomesItemBinding
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.models.Outcome

class OutcomeAdapter(
    private val activity: LiveSessionsLandingPageActivity,
    var icomoon: HashMap<String, String>,
    var outcomes: ArrayList<Outcome>?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class OutcomeViewHolder(
       private val activity: LiveSessionsLandingPageActivity,
       private val adapter: OutcomeAdapter,
       private val binding: LiveSessionOutcomesItemBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(position:Int) {
            adapter.let {
                val outcome = it.outcomes?.get(position)
                outcome?.let { item ->
                    // Fall back to the calendar glyph when the outcome's icon is missing or unknown
                    var iconId = "OutlineGeneralCalendar"
                    // An icon such as "Star" that is absent from icomoon keeps the calendar name,
                    // and so does an empty or null icon.
                    if (!item.icon.isNullOrEmpty() && it.icomoon.containsKey(item.icon)) {
                        iconId = item.icon
                    }
                    // If icomoon also lacks the calendar key, the lookup yields null and the view
                    // shows no glyph.
                    binding.icon.text = it.icomoon[iconId]
                    binding.title.text = item.title
                    binding.description.text = item.description
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as OutcomeViewHolder
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = LiveSessionOutcomesItemBinding.inflate(LayoutInflater.from(activity),parent,false)
        return OutcomeViewHolder(activity, this, binding)
    }

    override fun getItemCount(): Int {
        return outcomes?.size ?: 0
    }
}
