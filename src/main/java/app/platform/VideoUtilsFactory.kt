package app.platform

import android.webkit.WebView
import app.chat.DytePlugin
import kotlinx.serialization.json.JsonObject

/** The web view a plugin runs in: loads its page, passes messages both ways, and is destroyed with the plugin. */
abstract class VideoUtilsFactory {
    /** The Android view the page is drawn in (what a screen adds to show the plugin). */
    abstract val webView: WebView

    internal abstract fun setPlugin(plugin: DytePlugin)
    abstract fun setListener(listener: WebViewListener)
    abstract fun loadUrl(url: String)
    abstract fun postMessage(message: JsonObject)
    abstract fun destroy()
}

/** Told of what a plugin's page sends: a message, or a request for a file. */
interface WebViewListener {
    fun onWebViewMessage(message: JsonObject)
    fun onFileRequest()
}
