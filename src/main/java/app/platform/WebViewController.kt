/*
 * Builds the plugin's web view from the platform context, exposes a bridge object to the page, and
 * forwards the page's messages and file requests to whichever listener setListener stored.
 * Messages from the app go the other way by running window.postMessage inside the page. destroy
 * detaches the listener and the bridge before freeing the view.
 */
package app.platform

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import app.chat.DytePlugin
import io.evbenor.core.DytePluginWebView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * A plugin's web view: the page talks to the app through the "DyteAndroid" script interface
 * (postMessage(json), requestFile()); the app's messages reach the page as window message events.
 */
internal class WebViewController(private val utilsProvider: UtilsProvider) : VideoUtilsFactory() {
    private var listener: WebViewListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    override val webView = DytePluginWebView(utilsProvider.getPlatformUtils().getContext() as Context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "DyteAndroid")
    }

    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(json: String) {
            // Text that does not parse as a JSON object is dropped without telling the listener.
            val message = try {
                Json.parseToJsonElement(json).jsonObject
            } catch (e: Exception) {
                return
            }
            listener?.onWebViewMessage(message)
        }

        @JavascriptInterface
        fun requestFile() {
            listener?.onFileRequest()
        }
    }

    override fun setPlugin(plugin: DytePlugin) = webView.setPlugin(plugin)

    override fun setListener(listener: WebViewListener) {
        this.listener = listener
    }

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun postMessage(message: JsonObject) {
        webView.evaluateJavascript("window.postMessage($message, '*');", null)
    }

    override fun destroy() {
        listener = null
        webView.removeJavascriptInterface("DyteAndroid")
        webView.destroy()
    }
}
