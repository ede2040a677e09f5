/*
 * Wraps one meeting plugin: it keeps the plugin's metadata, creates one web view on demand that
 * loads the model's auth URL, relays messages from that view to the host meeting and file requests
 * to the file provider, and posts data back into the view. Field changes and model access run in
 * the scope's coroutine context. Until setHostMeeting and setFileProvider are called, and again
 * after clear, activation and relays do nothing. disableLocal tears the view down, so the next
 * webView access builds a new one.
 */
package app.chat

import android.webkit.WebView
import app.platform.UtilsProvider
import app.platform.VideoUtilsFactory
import app.platform.WebViewListener
import dyte.core.DyteResult
import dyte.core.ThreadSafeMap
import io.evbenor.core.network.models.PluginConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import observability.DyteLogger
import plugin.PluginMessage
import plugin.PluginModel
import plugin.PluginsControllerApi
import plugin.PluginsLifecycle
import kotlinx.serialization.json.JsonObject

class DytePlugin internal constructor(
    id: String,
    name: String,
    description: String,
    picture: String,
    hidden: Boolean,
    persistent: Boolean,
    baseURL: String,
    scope: CoroutineScope,
    webViewProvider: UtilsProvider,
    pluginModel: PluginModel,
    config: PluginConfig
) {

    private var hostMeeting: PluginsControllerApi? = null
    val id: String = id
    val name: String = name
    private val description: String = description
    val picture: String = picture
    private val hidden: Boolean = hidden
    val isPersistent: Boolean = persistent
    private val baseUrl: String = baseURL

    private val scope: CoroutineScope = scope
    private val webViewProvider: UtilsProvider = webViewProvider
    private val pluginModel: PluginModel = pluginModel

    val config: PluginConfig = config

    /**
     * Holds at most one entry, always under the key "default".
     */
    private val webViews = ThreadSafeMap<String, VideoUtilsFactory>()

    private var fileProvider: PluginsLifecycle? = null

    companion object{

    }

    /**
     * Both callbacks launch on the scope, so the web view's calling thread never waits for the
     * host meeting or file provider.
     */
    private val webViewListener = object : WebViewListener {
        override fun onWebViewMessage(message: JsonObject) {
            scope.launch {
                    hostMeeting?.sendMessage(id, PluginMessage(message))
            }
        }

        override fun onFileRequest() {
            scope.launch {
                fileProvider?.onFileRequest(this@DytePlugin)
            }
        }
    }

    /**
     * Blocks the calling thread until the read finishes in the scope's context.
     */
    val isActive get() = runBlocking { withContext(scope.coroutineContext) { pluginModel.isEnabled } }

    val enabledBy get() = runBlocking { withContext(scope.coroutineContext) { pluginModel.activeId } }

    /**
     * The view is built only on the first access, or the first one after disableLocal. Later
     * accesses return the stored entry.
     */
    val webView: WebView
        get() = webViews.getOrPut("default") {

            val created = webViewProvider.create().apply {
                DyteLogger.info("DytePlugin::setPlugin::" + name + "::" + config.accessControl.toString())
                setPlugin(this@DytePlugin)
                setListener(webViewListener)

                val authUrl = pluginModel.authUrl

                // With no auth URL, the view is created but loads nothing.
                authUrl?.let { loadUrl(it) }
            }
            webViews.put("default", created)
            webViews.getOrThrow("default")

        }.webView

    fun activate() {
        scope.launch {
            // Does nothing if no host meeting is set.
            hostMeeting?.activatePlugin(
                id, isPersistent
            )
        }
    }

    fun deactivate() {
        scope.launch {
            hostMeeting?.deactivatePlugin(id)
        }
    }

    /**
     * Dropping both references turns later relays and activation calls into no-ops.
     */
    suspend fun clear() = withContext(scope.coroutineContext) {
        hostMeeting = null
        fileProvider = null
    }

    suspend fun disableLocal(): DyteResult<Unit, Exception> {
        return withContext(scope.coroutineContext) {
            // The model is disabled first. The view is then blanked and destroyed on the main
            // thread, and the map entry is removed. The model's result is returned whatever
            // happens to the view.
            val result = pluginModel.disableLocal()
            withContext(Dispatchers.Main) { webViews.get("default")?.loadUrl("about:blank") }
            withContext(Dispatchers.Main) { webViews.get("default")?.destroy() }
            removeWebView()
            result
        }
    }

    suspend fun enableLocal(url: String?) : DyteResult<Unit, Exception> {
        return withContext(scope.coroutineContext) {
            // A null URL is passed on as an empty string.
            pluginModel.enableLocal(url.orEmpty())
        }
    }

    private fun removeWebView() {
        webViews.remove("default")
    }

    fun sendData(eventName: String, data: Any?) {
        scope.launch {
            // A message is posted only when the model returns a non-null one.
            pluginModel.sendData(eventName, data)?.let {
                submitMessage(it)
            }
        }
    }

    fun setFileProvider(fileProvider: PluginsLifecycle) {
        // Blocks until the assignment completes in the scope's context.
        runBlocking(scope.coroutineContext) {
            this@DytePlugin.fileProvider = fileProvider
        }
    }

    fun setHostMeeting(hostMeeting: PluginsControllerApi) {
        runBlocking(scope.coroutineContext) {
            this@DytePlugin.hostMeeting = hostMeeting
        }
    }

    fun submitMessage(message: PluginMessage) {
        // Runs on the main thread. If no web view exists yet, the message is dropped.
        scope.launch(Dispatchers.Main) {
            webViews.get("default")?.postMessage(message.payload)
        }
    }

}
