/*
 * Holds the currently spotlighted tab and the rules each transport shares. Subclasses turn
 * incoming messages into a JSON object and call handleSpotlightAssertion, which validates it and
 * replaces the state read through getActiveTab. Outgoing sends pass through spotlightActiveTab or
 * spotlightActiveTabToPeer, which check permission and catch errors around the subclass's send
 * methods. The companion converts tab types to and from the wire strings.
 */
package app.spotlight

import app.meeting.MeetingServices
import app.evbenor.models.SelfParticipant
import app.evbenor.models.TabType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import observability.AppLogger

internal abstract class SpotlightController(
    protected val controllerContainer: MeetingServices,
    private val scope: CoroutineScope,
) {
    /**
     * Starts null and is written only by handleSpotlightAssertion, and callers get a read-only
     * view.
     */
    private val activeTab = MutableStateFlow<ActiveTab?>(null)
    protected val logger = AppLogger

    protected val localPeer: SelfParticipant get() = controllerContainer.roomService.getLocalParticipant()
    /**
     * Spotlight rights follow the screen-share permission, which is re-read on every access.
     */
    protected val isSpotlightEnabled get() = localPeer.permissions.screenShare.enabled

    protected abstract suspend fun sendActiveTab(id: String, tabType: TabType)
    protected abstract suspend fun sendActiveTabToPeer(peerId: String, tabId: String, tabType: TabType)

    fun getActiveTab(): StateFlow<ActiveTab?> = activeTab

    open fun start() {}

    /**
     * Any missing or invalid field throws and is caught below, leaving the previous tab in place.
     * For example, {"userId":"u1","currentTab":{"id":"t1","type":"plugin"}} becomes
     * ActiveTab("t1", PLUGIN, "u1"). With "type":"video", parseTabType returns null, a warning is
     * logged and the state is unchanged. A missing userId only triggers a warning, and the tab is
     * still stored.
     */
    protected fun handleSpotlightAssertion(spotlightAssertion: JsonObject) {
        try {
            val userId = spotlightAssertion["userId"]?.jsonPrimitive?.content ?: run {
                logger.warn("SpotlightController::handle spotlight assertion::userId not found")
                ""
            }

            spotlightAssertion["currentTab"]?.jsonObject?.let { currentTab ->
                val tabId = currentTab["id"]?.jsonPrimitive?.content
                    ?: error("key id not found in currentTab object")

                val tabTypeString = currentTab["type"]?.jsonPrimitive?.content
                    ?: error("key type not found in currentTab object")

                val tabType = parseTabType(tabTypeString)
                    ?: error("invalid active tab type $tabTypeString")

                val newActiveTab = ActiveTab(
                    id = tabId,
                    type = tabType,
                    userId = userId,
                )
                logger.info("Spotlight::assertion received", mapOf("spotlight" to newActiveTab.toString()))
                // ActiveTab is a data class, so an identical repeat assertion does not make the
                // StateFlow emit again.
                activeTab.value = newActiveTab
            } ?: error("key currentTab not found")
        } catch (e: Exception) {
            logger.warn(
                "SpotlightController::handle spotlight assertion failed::${e.message}",
                mapOf("assertion" to spotlightAssertion.toString()),
            )
        }
    }

    /**
     * Callers never see a failure, because lack of permission and send errors are only logged.
     */
    internal suspend fun spotlightActiveTab(id: String, tabType: TabType) {
        if (!isSpotlightEnabled) {
            logger.error("Spotlight::spotlightActiveTab::user not authorised")
            return
        }
        try {
            sendActiveTab(id = id, tabType = tabType)
        } catch (e: Exception) {
            logger.error("Spotlight::spotlightActiveTab::failed ${e.message}")
        }
    }

    protected suspend fun spotlightActiveTabToPeer(peerId: String, tabId: String, tabType: TabType) {
        if (!isSpotlightEnabled) {
            logger.error("Spotlight::spotlightActiveTabToPeer::user not authorised")
            return
        }
        try {
            sendActiveTabToPeer(peerId = peerId, tabId = tabId, tabType = tabType)
        } catch (e: Exception) {
            logger.error("Spotlight::spotlightActiveTabToPeer::failed ${e.message}")
        }
    }

    protected companion object SpotlightTabHelper {
        /**
         * Matching is exact and case-sensitive, and any other string gives null.
         */
        fun parseTabType(value: String): TabType? {
            return when (value) {
                "screenshare" -> TabType.SCREENSHARE
                "plugin" -> TabType.PLUGIN
                else -> null
            }
        }

        fun toAssertion(id: String, tabType: TabType): JsonObject {
            return buildJsonObject {
                put("id", id)
                put("type", tabType.formatTabType())
            }
        }

        /**
         * This is the inverse of parseTabType. The when has no else branch, so a new TabType value
         * must be added here for the code to compile.
         */
        fun TabType.formatTabType(): String {
            return when (this) {
                TabType.SCREENSHARE -> "screenshare"
                TabType.PLUGIN -> "plugin"
            }
        }
    }
}
