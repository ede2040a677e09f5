/*
 * Shows one row per map entry, in the map's insertion order, with the value as text and the key
 * drawn as a start-side drawable.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemChannelsOnboardingBinding

class IconLabelAdapter(
    private val activity: AppCompatActivity,
    private val linkedHashMap: LinkedHashMap<Int, String>,
) :
    RecyclerView.Adapter<IconLabelAdapter.LabelViewHolder>() {

    /**
     * The keys are copied when the adapter is built, so entries added to or removed from the map
     * later change neither the row count nor the order.
     */
    private val keySetList = ArrayList<Int>(linkedHashMap.keys)

    class LabelViewHolder(val binding: ItemChannelsOnboardingBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val binding = ItemChannelsOnboardingBinding.inflate(LayoutInflater.from(activity), parent, false)
        return LabelViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        // The label is read from the live map, so a value replaced after construction is shown on
        // the next bind.
        val label = linkedHashMap[keySetList[position]]
        holder.binding.messageText.text = label
        // Each key is the drawable resource shown next to its label
        holder.binding.messageText.setCompoundDrawablesWithIntrinsicBounds(keySetList[position], 0, 0, 0)

    }

    override fun getItemCount(): Int {
        return keySetList.size
    }

}
