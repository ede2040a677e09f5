package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem
import us.zoom.videomeetings.R

/**
 * One entry of the avatar action sheet: its label, label colour and what a tap does to the
 * sheet's avatar.
 */
internal sealed class AvatarAction(val text: Int, val textColor: Int, private val action: (AvatarItem) -> Unit) {
    fun onClick(item: AvatarItem) = action(item)

    class Apply(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_video_effects_avatar_apply, R.color.zm_v1_white, action)
    class Delete(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_video_effects_avatar_delete, R.color.zm_v1_red_A120, action)
    class Download(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_video_effects_avatar_download, R.color.zm_v1_white, action)
}
