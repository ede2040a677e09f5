/*
 * A WebView that restricts touch handling by the plugin's access control: touch listeners set from
 * outside take effect only under full access, and setPlugin installs a consuming listener for
 * view-only plugins.
 */
package io.evbenor.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import app.chat.DytePlugin

internal class DytePluginWebView(context: Context) : WebView(context) {
    private var plugin: DytePlugin? = null

    // Only plugins with full access accept outside touch listeners
    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(l: OnTouchListener?) {
        // Before setPlugin runs, plugin is null, so any listener set then is dropped.
        if (plugin?.config?.accessControl == "FULL_ACCESS")
            super.setOnTouchListener(l)
    }

    fun setPlugin(plugin: DytePlugin) {
        this.plugin = plugin
        // View-only plugins consume every touch event
        when (this.plugin?.config?.accessControl) {
            "VIEW_ONLY" -> super.setOnTouchListener(this::allowTouch)
        }
    }

    private fun allowTouch(_view: View, _motionEvent: MotionEvent): Boolean {
        return true
    }
}
