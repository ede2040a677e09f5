/*
 * Shows a nullable list of benefit strings, one TextView row per entry. A null list gives no rows.
 */
package app.reader.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.targetbatch.courses.R

/** The benefits of a membership, one checklist line each. */
class BenefitsAdapter(private val context: Context, private val benefits: List<String>?) :
    RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder>() {

    class BenefitViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BenefitViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_membership_checklist, parent, false) as TextView)

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.text.text = benefits?.get(position)
    }

    /**
     * A null list counts as 0 rows, so the lookup in onBindViewHolder only runs on a non-null
     * list.
     */
    override fun getItemCount() = benefits?.size ?: 0
}
