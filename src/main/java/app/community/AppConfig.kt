package app.community

import android.content.Context
import app.util2.UnreadStatusManager
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.EmojiCategory
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiProvider
import jj.SessionCallback
import unnamed.SocketManager

/**
 * The community module's session: the app hands it the organisation, the member and the tokens
 * (initialize); the socket and the screens read them from here.
 */
object AppConfig {
    /** The channel the app reports its events through: this Android app. */
    fun getChannelName(): String = "android"

    var orgId: String? = null
    var sessionId: String? = null
    var microToken: String? = null
    var deviceId: String? = null
    var baseUrl: String? = null
    var locale: String? = null
    /** The community token the socket signs in with. */
    var source: String? = null
    var userId: String? = null
    var role: String? = null
    var pushToken: String? = null
    var sessionCallback: SessionCallback? = null
    /** Where the community's live socket is: the host of the app's base URL (set in initialize). */
    var socketUrl: String = "wss://community-backend.example"
    lateinit var context: Context

    fun initialize(
        context: Context, orgId: String?, sessionId: String?, microToken: String?, deviceId: String?,
        baseUrl: String?, locale: String?, communityToken: String?, userId: String?, role: String?,
        pushToken: String?, secureMode: Boolean, callback: SessionCallback
    ) {
        this.context = context.applicationContext
        this.orgId = orgId
        this.sessionId = sessionId
        this.microToken = microToken
        this.deviceId = deviceId
        this.baseUrl = baseUrl
        baseUrl?.let { java.net.URI(it).authority }?.let { socketUrl = "wss://$it" }
        this.locale = locale
        this.source = communityToken
        this.userId = userId
        this.role = role
        this.pushToken = pushToken
        this.sessionCallback = callback
        EcommerceTracker.isSecureScreen = secureMode
    }

    /** Staff (any role but student) may act on other members. */
    fun isNotStudent(): Boolean = !role.isNullOrEmpty() && role != "student"

    fun addUnreadListener(listener: UnreadStatusManager.UnreadStatusListener) {
        UnreadStatusManager.addListener(listener)
    }

    /**
     * Called when the member signs out: the device's registration with the community ends with
     * the old session, so its socket closes and its tokens are dropped.
     */
    fun registerPush() {
        SocketManager.disconnect()
        source = null
        sessionId = null
        userId = null
        pushToken = null
    }

    /** The message composer and texts show emoji as the system draws them. */
    fun initEmojiPack() {
        EmojiManager.install(SystemEmojiProvider)
    }

    private object SystemEmojiProvider : EmojiProvider {
        private val category = object : EmojiCategory {
            override val categoryNames = mapOf("en" to "Smileys")
            override val emojis: List<Emoji> = listOf(
                "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2E",
                "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89"
            ).map { SystemEmoji(it) }
        }
        override val categories: Array<EmojiCategory> = arrayOf(category)
        override fun release() {}
    }

    private class SystemEmoji(override val unicode: String) : Emoji {
        override val shortcodes: List<String> = emptyList()
        override val variants: List<Emoji> = emptyList()
        override val base: Emoji get() = this
    }
}
