// Stand-ins for the meeting SDK's chat-bot command types (us.zoom.proguard.*, obfuscated): the
// command events, their payloads and the context holding the messenger.
package us.zoom.proguard

import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import java.util.function.Supplier

class ZoomContext(val zoomMessenger: ZoomMessenger? = null, val zoomMessageTemplate: ZoomMessageTemplate? = null)

interface RobotRepository {
    fun getShortcutAction(robotJid: String, actionId: String, msgType: Int): String?
    fun clearWebhookCallbackId()
    fun onCommand(bo: CommandEvent<out CommandPayload>)
}

open class CommandPayload

/** A command: e() its kind (0/1 add-on, 2 shortcut, 3 button), f() its payload. */
class CommandEvent<T : CommandPayload>(private val kind: Int, private val payload: T) {
    fun e(): Int = kind
    fun f(): T = payload
}

class ShortcutCommand(
    val robotJid: String?, val sessionId: String?, val shortcutId: String?, val threadId: String?,
    val options: Supplier<Any?>, val label: String?, val title: String?, val url: String?, val extra: String?
)

class ButtonCommand(val robotJid: String?, val sessionId: String?, val buttonId: String?, val value: String?, val extra: String?, val label: String?)

/** An add-on command: which session, which add-on, what payload. */
class UserProfile(val sessionId: String?, val addonId: String?, val payload: String?)

class ShortcutCommandPayload(private val command: ShortcutCommand) : CommandPayload() { fun b() = command }
class ButtonCommandPayload(private val command: ButtonCommand) : CommandPayload() { fun b() = command }
class AddonCommandPayload(private val command: UserProfile) : CommandPayload() { fun b() = command }
