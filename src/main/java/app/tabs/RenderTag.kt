package app.tabs

import app.chat.DytePlugin
import app.evbenor.models.ParticipantInfo
import app.evbenor.models.TabType

/**
 *  Tag for a screenshare or plugin tab, with actions to show and sync it
 */
data class RenderTag(
    val id : String,
    val name: String,
    val type: TabType,
    val show: () -> Unit,
    val sync : () -> Unit,
) {
    /**
     * Each call creates new show and sync lambdas, which compare by identity, so two separately
     * built tags for the same id are never equal.
     */
    constructor(pcpt: ParticipantInfo, loadView:(ParticipantInfo)->Unit, syncTab:(String, TabType) -> Unit)
            : this(
        pcpt.id, pcpt.name, TabType.SCREENSHARE,
        show = { loadView(pcpt) },
        sync = { syncTab(pcpt.id, TabType.SCREENSHARE) }
    )

    constructor(plugin: DytePlugin, loadView:(DytePlugin)->Unit, syncTab:(String, TabType) -> Unit)
            : this(
        plugin.id, plugin.name, TabType.PLUGIN,
        show = { loadView(plugin) },
        sync = { syncTab(plugin.id, TabType.PLUGIN) }
    )

    /** The tab this tag stands for, as the grid matches it against the active tab. */
    val tabId: String get() = id

    /** Shows the tag's content here; pin makes it the meeting's active tab for everyone. */
    val select: () -> Unit get() = show
    val pin: () -> Unit get() = sync

    fun id(): String = id
    fun text(): String = name

    /**
     * Leaves out the lambdas, whose default text is not readable.
     */
    override fun toString(): String {
        return "RenderTag(id=$id, name=$name, type=$type)"
    }
}
