// Stand-ins for the meeting SDK's video-effects use cases (us.zoom.proguard.*): each keeps its
// items and the selection in memory and tells its listeners; nothing is rendered or downloaded.
package us.zoom.proguard

class AvatarUseCase(private val source: CallbackDataSource, val maxCustomCount: Int = 3) {
    val items = mutableListOf(
        AvatarItem(0, 0, "None"), AvatarItem(1, 0, "Cat"), AvatarItem(1, 1, "Robot"),
        AvatarItem(2, -1, "Add", addButton = true)
    )
    private var processing = false
    private var nextIndex = 0

    fun isProcessing(): Boolean = processing

    /** Selects one avatar; false when it already was the selected one. */
    fun selectItem(item: AvatarItem): Boolean {
        if (item.selected) return false
        items.forEach { it.selected = it == item }
        return true
    }

    fun applyItem(item: AvatarItem): Boolean = items.contains(item) && selectItem(item).let { true }

    fun downloadItem(item: AvatarItem): Boolean {
        if (item.downloaded) return false
        item.downloaded = true
        return true
    }

    fun removeItem(item: AvatarItem): Boolean {
        if (!item.selected) return false
        item.selected = false
        return true
    }

    fun customCount(): Int = items.count { it.custom }

    fun isMaxCountReached(item: AvatarItem): Boolean = item.isAddButton() && customCount() >= maxCustomCount

    /** Adds a custom avatar before the add button and asks for the create screen. */
    fun addItem(): Boolean {
        if (customCount() >= maxCustomCount) return false
        val added = AvatarItem(2, nextIndex++, "Custom $nextIndex", custom = true)
        items.add(items.size - 1, added)
        source.listeners.toList().forEach { it.onItemAdded(added) }
        return true
    }

    fun canDeleteAvatar(): Boolean = customCount() > 0

    fun reloadItems() { if (items.none { it.selected }) items.firstOrNull()?.selected = true }

    fun onElementsDownloaded(type: Int, index: Int) {
        items.filter { it.type == type && it.index == index }.forEach { it.downloaded = true }
    }
}

class CustomAvatarUseCase(private val avatars: AvatarUseCase, private val source: CallbackDataSource) {
    fun deleteItem(item: AvatarItem): Boolean {
        if (!item.custom || !avatars.items.remove(item)) return false
        source.listeners.toList().forEach { it.onItemRemoved(item) }
        return true
    }
}

class VideoFilterUseCase(private val source: CallbackDataSource, private val avatars: AvatarUseCase) {
    val items = mutableListOf(
        VideoFilterItem(0, 0, "None", selected = true), VideoFilterItem(1, 0, "Sepia"),
        VideoFilterItem(1, 1, "Mono"), VideoFilterItem(1, 2, "Frame", downloaded = false)
    )

    /** A filter can't be used on top of an avatar. */
    fun isBlockedByAvatar(item: VideoFilterItem): Boolean = item.index >= 0 && item.type != 0 &&
        avatars.items.any { it.selected && it.type != 0 }

    /** Selects the clicked filter; false when nothing changed. */
    fun handleItemClick(item: VideoFilterItem): Boolean {
        if (item.selected) return false
        items.filter { it.selected }.forEach { old ->
            old.selected = false
            source.listeners.toList().forEach { it.onItemUnselected(old) }
        }
        item.selected = true
        source.listeners.toList().forEach { it.onItemSelected(item) }
        return true
    }

    fun onItemDownloaded(type: Int, index: Int) {
        items.filter { it.type == type && it.index == index }.forEach { it.downloaded = true }
    }
}

class VbUseCase(private val emitter: VideoEffectsEmitter, private val avatars: AvatarUseCase) {
    val items = mutableListOf(
        VbItem("", "None"), VbItem("blur", "Blur", blur = true), VbItem("+", "Add", addButton = true)
    )
    var selected: VbItem? = items.first()
        private set
    private var busy = false

    fun isBusy(): Boolean = busy

    /** Blur and images can't be used on top of an avatar. */
    fun isBlocked(item: VbItem): Boolean = item.path.isNotEmpty() && avatars.items.any { it.selected && it.type != 0 }

    fun selectItem(item: VbItem): Boolean {
        if (selected == item) return false
        selected = item
        emitter.listeners.toList().forEach { it.onItemChanged(item) }
        return true
    }

    fun removeItem(item: VbItem): Boolean {
        if (!item.removable || !items.remove(item)) return false
        if (selected == item) selected = items.first()
        emitter.listeners.toList().forEach { it.onItemChanged(item) }
        return true
    }

    /** Adds picked images before the add button. */
    fun addItems(paths: List<String>): Boolean {
        val new = paths.filter { p -> items.none { it.path == p } }.map { VbItem(it, it.substringAfterLast('/'), removable = true) }
        if (new.isEmpty()) return false
        items.addAll(items.size - 1, new)
        return true
    }
}
