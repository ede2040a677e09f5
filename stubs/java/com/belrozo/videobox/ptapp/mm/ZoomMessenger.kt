// Stand-in for the meeting SDK's chat engine bridges (PTApp's ZoomMessenger and
// ZoomMessageTemplate, native code no registry serves): sessions and the bot commands sent to
// them are kept in memory.
package com.belrozo.videobox.ptapp.mm

class ZoomMessenger {
    /** A chat session; the add-on commands sent in it, as (addonId, payload). */
    class Session(val id: String) {
        val addonCommands = mutableListOf<Pair<String?, String?>>()
        fun sendAddonCommand(addonId: String?, payload: String?): Boolean = addonCommands.add(addonId to payload)
    }

    val sessions = mutableMapOf<String, Session>()
    /** Shortcut actions of chat apps, keyed "robotJid/actionId/msgType". */
    val shortcutActions = mutableMapOf<String, String>()

    fun getSessionById(id: String?): Session? = id?.let { sessions[it] }

    fun getChatAppShrotcutAction(robotJid: String, actionId: String, msgType: Int): String? =
        shortcutActions["$robotJid/$actionId/$msgType"]
}

class ZoomMessageTemplate {
    /** Every command sent, as its fields in order. */
    val sent = mutableListOf<List<Any?>>()
    var webhookCallbackId: String? = null

    fun sendShortcutCommand(robotJid: String?, sessionId: String?, shortcutId: String?, threadId: String?, options: Any?,
                            label: String?, title: String?, url: String?, extra: String?): Boolean =
        sent.add(listOf("shortcut", robotJid, sessionId, shortcutId, threadId, options, label, title, url, extra))

    fun sendButtonCommand(robotJid: String?, sessionId: String?, buttonId: String?, value: String?, extra: String?, label: String?): Boolean =
        sent.add(listOf("button", robotJid, sessionId, buttonId, value, extra, label))

    fun clearWebhookCallbackID() { webhookCallbackId = null }
}
