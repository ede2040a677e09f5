/*
 * Tells the list diff which tiles stand for the same participant (by id) and whether a tile needs
 * rebinding. Only changes to audio, video, size type or forceRender count, so a change of span or
 * of other participant fields alone causes no rebind.
 */
package app.tabs

import androidx.recyclerview.widget.DiffUtil

class GridChildDiffCallback : DiffUtil.ItemCallback<GridChildData>() {
    override fun areItemsTheSame(
        oldItem: GridChildData,
        newItem: GridChildData
    ): Boolean {
        return oldItem.participant.id == newItem.participant.id
    }

    override fun areContentsTheSame(
        oldItem: GridChildData,
        newItem: GridChildData
    ): Boolean {
        return oldItem.participant.id == newItem.participant.id &&
                oldItem.participant.audioEnabled == newItem.participant.audioEnabled &&
                oldItem.participant.videoEnabled == newItem.participant.videoEnabled &&
                oldItem.type.ordinal == newItem.type.ordinal &&
                oldItem.forceRender == newItem.forceRender
    }
}
