/*
 * Shows report reasons as checkboxes and records the UUIDs of the ticked reasons. The bottom
 * sheet's submit action is enabled whenever at least one reason is selected. The sheet reads the
 * selection back through getSelected.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.data.model.Reasons
import com.community.fragments.ReportBlockBottomSheetFragment

class ReportBlockAdapter(
    private val fragment: ReportBlockBottomSheetFragment,
    private var items: List<Reasons>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selected = ArrayList<String>()

    private inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // requireNotNull fails at holder creation if the inflated layout has no cbReportBlock
        // view.
        val checkBox: AppCompatCheckBox = requireNotNull(itemView.findViewById(R.id.cbReportBlock))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_and_block, parent, false)
        return ReportViewHolder(view)
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val reportHolder = rawHolder as ReportViewHolder
        reportHolder.checkBox.text = item.getReason()
        reportHolder.checkBox.setOnClickListener {
            toggleSelection(item, it)
        }
    }

    /**
     * Toggles by membership: an absent UUID is added in string form and a present one is removed.
     * The selection list is tracked apart from the checkbox's own checked state, so each click is
     * expected to flip both together.
     */
    private fun toggleSelection(item: Reasons, view: View) {
        if (!selected.contains(item.getUuid())) {
            selected.add(item.getUuid().toString())
        } else {
            selected.remove(item.getUuid())
        }

        fragment.setSubmitEnabled(!selected.isNullOrEmpty())
    }

    /**
     * Returns the live list, so later toggles change what the caller holds.
     */
    fun getSelected(): ArrayList<String> {
        return selected
    }

    override fun getItemCount() = items.size
}
