/*
 * Hosts a WebView that loads the page given in the "URL" argument, with JavaScript, DOM storage
 * and multiple windows enabled. Requests for a new window are turned into an ACTION_VIEW intent
 * for the link that was touched, leaving the app's WebView. A file-upload request saves the
 * WebView's callback, opens an image document picker, and onActivityResult answers the callback
 * with the chosen Uri or null and then clears it. The host activity must implement
 * FragmentInteractionListener, checked in onAttach, and is notified when the picker returns. The
 * back key walks the page history before the activity handles it.
 */
package app.assessment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.listener.FragmentInteractionListener
import app.binding.CustomWebviewFragmentBinding

class WebViewFragment : Fragment() {


    /**
     * Holds the callback from the current file-chooser request until onActivityResult answers it;
     * it is reset to null after each answer so one request gets one reply.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Matched in onActivityResult to tell the picker's result from other results this fragment
     * receives.
     */
    private val REQUEST_FILE_CODE = 100
    private var listener: FragmentInteractionListener? = null


    private lateinit var binding: CustomWebviewFragmentBinding

    class PageClient : WebViewClient() {

        /**
         * Returning false lets the WebView load every navigated URL itself instead of handing it
         * to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webView.settings.defaultTextEncodingName = "UTF-8"
        binding.webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        binding.webView.settings.setJavaScriptEnabled(true)
        binding.webView.settings.setAllowFileAccess(true)
        binding.webView.settings.setAllowFileAccessFromFileURLs(false)
        binding.webView.settings.loadsImagesAutomatically = true

        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.setDisplayZoomControls(false)
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        binding.webView.settings.loadsImagesAutomatically = true
        binding.webView.settings.javaScriptEnabled = true
        // With multiple windows enabled, links that ask for a new window reach onCreateWindow
        // below instead of loading in place.
        binding.webView.settings.setSupportMultipleWindows(true)
        binding.webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        binding.webView.webViewClient = PageClient()

        binding.webView.webChromeClient = object : WebChromeClient() {
            // a link asking for a new window is opened outside the app instead
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                // The hit test result's extra holds the URL of the touched link; with none, false
                // is returned and no window is created.
                val result = view!!.hitTestResult
                val data = result.extra ?: return false
                val context = view.context
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                try {
                    context.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.d("WebViewFragment", "No activity to open the new window")
                }
                // true is returned after the attempt whether or not an activity was found to open
                // the link.
                return true
            }


            // fileChooserParams are ignored, so every upload gets the same image-only picker;
            // returning true tells the WebView the callback will be answered.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                fileCallback = filePathCallback
                openFilePicker()
                return true
            }
        }

        binding.webView.requestFocus()
        // Focus is requested so the WebView receives key events, including the back key handled
        // here.
        binding.webView.setOnKeyListener({ v, keyCode, event -> onWebViewKey(v, keyCode, event) })

        // Without a "URL" argument nothing is loaded and the WebView stays blank.
        val url = arguments?.getString("URL")
        url?.let {
            Log.d("URL", "URL: $it")
            binding.webView.loadUrl(it)
        }
    }

    private fun notifyHostListener() {
        listener?.onInteractionPaused()
    }

    /**
     * For an OK result carrying a Uri the callback gets an array of that one Uri; a cancel or an
     * OK with no data gets null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        Log.d("WebViewFragment", "onActivityResult called")

        if (requestCode == REQUEST_FILE_CODE) {

            // The host is notified before the callback is answered, for both OK and cancelled
            // results.
            notifyHostListener()

            val uri: Uri?

            if (resultCode == Activity.RESULT_OK) {
                // An OK result with no data is answered with null, the same as a cancel.
                uri = resultData?.data
                val uris = if (uri != null) arrayOf<Uri>(uri) else null
                fileCallback?.onReceiveValue(uris)
            } else {
                fileCallback?.onReceiveValue(null)
            }

            fileCallback = null
        }
    }

    /**
     * Attaching to an activity that does not implement FragmentInteractionListener throws, so
     * listener is non-null while attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    "$context must implement FragmentInteractionListener")
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * The binding is created here, before onViewCreated, which uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomWebviewFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    // back key navigates the web history while there is any
    private fun onWebViewKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is handled so one press goes back a single page; when there is no history
        // false lets the activity handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return true
            }
        }
        return false
    }

    /**
     * ACTION_OPEN_DOCUMENT with the image MIME type picks one image, so the callback receives at
     * most one Uri.
     */
    private fun openFilePicker() {
        val selectionIntent: Intent
        selectionIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        selectionIntent.setType("image/*")
        startActivityForResult(selectionIntent, REQUEST_FILE_CODE)
    }

}
