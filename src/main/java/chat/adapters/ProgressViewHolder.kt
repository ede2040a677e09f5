/*
 * Holds an inflated loader row for paging lists; showProgress is empty, so binding changes
 * nothing.
 */
package chat.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemLoaderBinding

class ProgressViewHolder(private val activity: Context, private val binding: ItemLoaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun showProgress() {

    }
}
