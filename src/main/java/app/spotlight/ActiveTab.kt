package app.spotlight

import app.evbenor.models.TabType

internal data class ActiveTab(
    val id: String,
    val type: TabType,
    val userId: String,
)
