/*
 * Keeps one process-wide UiKit. getOrCreateUiKit reuses it when the meeting id matches; otherwise
 * it builds a new client and kit and pushes the new tokens into DesignTokenHolder.
 */
package app.resources

import dyte.core.DyteClientFactory
import dyte.core.DyteMobileClient

object UiKitManager {
    private var uiKit: UiKit? = null
    private var cachedMeeting: DyteMobileClient? = null

    /**
     * requireNotNull throws IllegalArgumentException until getOrCreateUiKit has stored a kit.
     */
    @JvmStatic
    val requireUiKit: UiKit
        get() = requireNotNull(uiKit)

    /** The kit, for callers that ask for it by a call; throws until one is stored. */
    @JvmStatic
    fun requireUiKit(): UiKit = requireUiKit

    @JvmStatic
    val meeting: DyteMobileClient
        get() = cachedMeeting ?: requireUiKit.meeting

    @JvmStatic
    fun getOrCreateUiKit(uiKitInfo: UiKitInfo): UiKit {
        val existing = uiKit
        return if (existing != null && existing.meetingInfoV2?.id == uiKitInfo.dyteMeetingInfo.id) {
            // The stored kit is returned as is, and the activity, tokens and config passed in are
            // ignored.
            requireUiKit
        } else {
            val client = DyteClientFactory.createClient(uiKitInfo.activity)
            uiKit = UiKit(
                activity = uiKitInfo.activity,
                meetingInfo = null,
                meetingInfoV2 = uiKitInfo.dyteMeetingInfo,
                meeting = client,
                designTokens = uiKitInfo.designTokens,
                config = uiKitInfo.uiKitConfig,
            )
            // This must follow the uiKit assignment. The first access to DesignTokenHolder runs
            // its initialiser, which reads requireUiKit and would throw while uiKit is still null.
            DesignTokenHolder.designTokens = uiKitInfo.designTokens
            requireUiKit
        }
    }
}
