/*
 * Holds the action sheet's target avatar, its choices and the cancel callback.
 */
package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem

internal data class Zm3DAvaterActionState(
    val targetItem: AvatarItem? = null,
    val actions: List<AvatarAction> = listOf(),
    val onCancel: () -> Unit = {},
)
