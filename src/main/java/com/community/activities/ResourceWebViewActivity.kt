/*
 * Opens the link from the RESOURCE_LINK extra in an in-app WebView and finishes at once if the
 * extra is absent. A client shows the progress bar while each page loads and keeps every
 * navigation inside this WebView. PDF links go through a viewer URL with a fixed mobile user
 * agent, and other links get an https scheme when they lack one. The lifecycle overrides pause,
 * resume and destroy the WebView along with the activity.
 */
package com.community.activities

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.community.CommunityUtils
import app.community.FileHandler
import app.community.R
import app.databinding.WebViewBaseBinding

class ResourceWebViewActivity: AppCompatActivity() {

  /**
   * A fixed user-agent string that is applied only on the PDF path.
   */
  private val userAgent =
    "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"

  lateinit var binding: WebViewBaseBinding
  private var link: String? = null
  private val tag = "ResourceWebAct"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_resource_web_view)
    CommunityUtils.secureWindow(this)
    link = intent.getStringExtra("RESOURCE_LINK")
    if (link == null) {
      finish()
      return
    }

    binding.webView.webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        binding.progressBar.visibility = View.GONE
      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        binding.progressBar.visibility = View.VISIBLE
      }

      // Loading the URL here and returning true keeps link taps inside this WebView, and the
      // progress bar stays visible until onPageFinished.
      override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        binding.progressBar.visibility = View.VISIBLE
        view.loadUrl(url!!)
        return true
      }
    }
    binding.webView.settings.javaScriptEnabled = true

    // PDFs are shown through the Google Docs viewer
    if (FileHandler.extensionOf(link)?.endsWith("pdf") == true) {
      binding.webView.setMixedContentAllowed(false)
      binding.webView.settings.userAgentString = userAgent
      binding.webView.isVerticalScrollBarEnabled = true
      // Uri.encode escapes the whole link so that it is passed as a single query parameter value.
      binding.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(link!!))
    } else {
      if (!link!!.startsWith("http")) {
        link = "https://$link"
      }
      binding.webView.loadUrl(link!!)
    }

    binding.txtTitle.setOnClickListener { finish() }
  }

  override fun onDestroy() {
    binding.webView.destroy()
    super.onDestroy()
  }

  override fun onPause() {
    binding.webView.onPause()
    // pauseTimers affects every WebView in the process, and onResume restarts the timers before
    // resuming this view.
    binding.webView.pauseTimers()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    binding.webView.resumeTimers()
    binding.webView.onResume()
  }
}
