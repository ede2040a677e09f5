/*
 * Carries what is needed to build a UiKit: an activity, the meeting details, the theme tokens and
 * the config.
 */
package app.resources

import android.app.Activity
import app.evbenor.models.MeetingInfoV2
import ui.theme.BorderStyle
import ui.theme.BorderStyleFactory

data class UiKitInfo(
    val activity: Activity,
    val dyteMeetingInfo: MeetingInfoV2,
    val designTokens: BorderStyle,
    val uiKitConfig: UiKitConfig,
) {
    /**
     * For callers without a theme: designTokens comes from BorderStyleFactory.default().
     */
    constructor(activity: Activity, dyteMeetingInfo: MeetingInfoV2, uiKitConfig: UiKitConfig
    ) : this(
        activity = activity,
        dyteMeetingInfo = dyteMeetingInfo,
        designTokens = BorderStyleFactory.default(),
        uiKitConfig = uiKitConfig,
    )

    /**
     * The label is fixed text and does not follow the class name.
     */
    override fun toString(): String =
        "DyteUIKitInfo(activity=$activity, dyteMeetingInfo=$dyteMeetingInfo, designTokens=$designTokens, uiKitConfig=$uiKitConfig)"
}
