/*
 * Shows each GridChildData as a tile in a RecyclerView and uses GridChildDiffCallback, so list
 * updates rebind only changed participants. Binding first sizes the tile in pixels from its size
 * type and the parent's current dimensions. It then hands the participant to a PeerView that each
 * holder creates once and reuses. When a holder is recycled its PeerView is released before the
 * holder can be bound again.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.resources.LayoutResources

import app.views.PeerView

class VideoPeerAdapter : ListAdapter<GridChildData, VideoPeerAdapter.VideoPeerViewHolder>(
    GridChildDiffCallback()
) {

    /**
     * The tile's pixel size is read from the parent at bind time with integer division, e.g. a
     * 1080×1920 parent gives a ThirdWidthHalfHeight tile of 360×960; a parent not yet measured
     * reports 0 and yields a tile of size 0.
     */
    override fun onBindViewHolder(holder: VideoPeerViewHolder, position: Int) {
        with(holder.itemView) {
            val parent_view = holder.parent
            // Looking the size up by ordinal returns the item's own type; any size not listed
            // below leaves the view's earlier layout params in place.
            when (GridChildSize.values()[getItem(position).type.ordinal]) {
                GridChildSize.FullWidthFullHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width, parent_view.height)
                }
                GridChildSize.FullWidthHalfHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width, parent_view.height / 2)
                }
                GridChildSize.HalfWidthFullHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 2, parent_view.height)
                }
                GridChildSize.HalfWidthHalfHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 2, parent_view.height / 2)
                }
                GridChildSize.HalfWidthThirdHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 2, parent_view.height / 3)
                }
                GridChildSize.FullWidthThirdHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width, parent_view.height / 3)
                }
                GridChildSize.ThirdWidthThirdHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 3, parent_view.height / 3)
                }
                GridChildSize.ThirdWidthFullHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 3, parent_view.height)
                }
                GridChildSize.ThirdWidthHalfHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 3, parent_view.height / 2)
                }
                GridChildSize.FourthWidthFullHeight -> {
                    layoutParams =
                        GridLayoutManager.LayoutParams(parent_view.width / 4, parent_view.height)
                }
                else -> Unit
            }
        }
        // Sizing runs before bind on every call, since a recycled view may still carry the params
        // of a tile of another size.
        val item = getItem(position);
        holder.bind(item)
    }

    /**
     * attachToRoot is false because the RecyclerView adds the view itself; the parent is kept in
     * the holder so later binds can read its size.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoPeerViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(
            LayoutResources.view_video_peer, parent,
            false
        )

        return VideoPeerViewHolder(parent, holder)
    }

    /**
     * Releasing here, after the superclass call, ties each PeerView's cleanup to the moment its
     * holder goes back to the pool.
     */
    override fun onViewRecycled(holder: VideoPeerViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }

    /**
     * Inner, so each holder belongs to this adapter instance; parent is the RecyclerView whose
     * width and height onBindViewHolder divides.
     */
    inner class VideoPeerViewHolder(val parent: ViewGroup, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val peerView = PeerView(itemView)
        private fun bindParticipant(data: GridChildData) {
            with(peerView) {
                bind(data.participant)
            }
        }

        fun bind(item: GridChildData) {
            bindParticipant(item)
        }

        fun release() {
            peerView.release()
        }
    }


}
