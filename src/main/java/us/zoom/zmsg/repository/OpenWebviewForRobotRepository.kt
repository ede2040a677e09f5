/*
 * Forwards robot commands and related requests to the messenger and message template services
 * taken from the given context. onCommand picks a send path from the event's type code, checks the
 * payload class, and hands the unwrapped command to a private sender. Every call is skipped
 * silently when the service it needs is null.
 */
package us.zoom.zmsg.repository

import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import us.zoom.proguard.AddonCommandPayload
import us.zoom.proguard.ButtonCommand
import us.zoom.proguard.ButtonCommandPayload
import us.zoom.proguard.CommandEvent
import us.zoom.proguard.CommandPayload
import us.zoom.proguard.RobotRepository
import us.zoom.proguard.ShortcutCommand
import us.zoom.proguard.ShortcutCommandPayload
import us.zoom.proguard.UserProfile
import us.zoom.proguard.ZoomContext

class OpenWebviewForRobotRepository(
    private val inst: ZoomContext
) : RobotRepository {

    /**
     * lazy caches its first result, including null, so a service that is missing at first use
     * stays missing for this instance.
     */
    private val mMessengerService: ZoomMessenger? by lazy { inst.zoomMessenger }
    private val mTemplateService : ZoomMessageTemplate? by lazy { inst.zoomMessageTemplate }

    private fun getMessenger() = mMessengerService
    private fun getTemplate() = mTemplateService

    private fun sendShortcutCommand(c: ShortcutCommand) {
        getTemplate()?.sendShortcutCommand(
            c.robotJid,
            c.sessionId,
            c.shortcutId,
            c.threadId,
            c.options.get(),
            c.label,
            c.title,
            c.url,
            c.extra,
        )
    }

    private fun sendAddonCommand(c: UserProfile) {
        // Nothing is sent when no session is returned for sessionId.
        getMessenger()?.getSessionById(c.sessionId)?.sendAddonCommand(c.addonId, c.payload)
    }

    private fun sendButtonCommand(c: ButtonCommand) {
        getTemplate()?.sendButtonCommand(
            c.robotJid,
            c.sessionId,
            c.buttonId,
            c.value,
            c.extra,
            c.label,
        )
    }

    override fun getShortcutAction(robotJid: String, actionId: String, msgType: Int): String? {
        // Returns null when no messenger is available.
        return getMessenger()?.getChatAppShrotcutAction(robotJid, actionId, msgType)
    }

    override fun clearWebhookCallbackId() {
        getTemplate()?.clearWebhookCallbackID()
    }

    // Dispatches the command by its type; payloads of an unexpected class are ignored.
    override fun onCommand(bo: CommandEvent<out CommandPayload>) {
        // Codes 2 and 3 use the template service, 0 and 1 both take the session addon path, and
        // any other code is ignored.
        when (bo.e()) {

            2 -> {
                if (bo.f() is ShortcutCommandPayload) {
                    sendShortcutCommand((bo.f() as ShortcutCommandPayload).b())
                }
            }

            3 -> {
                if (bo.f() is ButtonCommandPayload) {
                    sendButtonCommand((bo.f() as ButtonCommandPayload).b())
                }
            }

            0 -> {
                if (bo.f() is AddonCommandPayload) {
                    sendAddonCommand((bo.f() as AddonCommandPayload).b())
                }
            }

            1 -> {
                if (bo.f() is AddonCommandPayload) {
                    sendAddonCommand((bo.f() as AddonCommandPayload).b())
                }
            }
        }
    }
}
