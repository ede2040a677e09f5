package app.spotlight

import app.evbenor.models.TabType

data class ActiveTab(
    val id: String,
    val type: TabType,
    val userId: String,
) {
    // the tab's id and type, as the room listeners take them
    val first: String get() = id
    val second: TabType get() = type

    // the tab's id as the grid matches its tags against it
    val tabId: String get() = id
}
