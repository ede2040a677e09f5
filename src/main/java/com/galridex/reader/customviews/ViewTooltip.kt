/*
 * Builds a popup bubble beside an anchor view. on() or make() creates a builder, chained setters
 * fill its fields, and show() turns them into a TextView inside a PopupWindow. Placement is posted
 * to the anchor so it runs after pending layout, and the optional auto-hide timer starts only once
 * the popup is up.
 */
package com.galridex.reader.customviews

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A short text bubble shown next to a view (above or below it), hidden after a delay or on tap.
 * Built with on()/make() and the chained setters, then show().
 */
class ViewTooltip private constructor(private val activity: Activity, private val anchor: View) {

    enum class Position { TOP, BOTTOM }

    private var text: CharSequence = ""
    private var color = Color.DKGRAY
    private var arrowSize = 0
    private var position = Position.BOTTOM
    private var autoHide = false
    private var hideAfterMs = 0L
    private var clickToHide = false
    private var shadow = true

    /**
     * Each setter pair shares one body and returns this builder for chaining; a null text becomes
     * empty.
     */
    fun text(text: CharSequence?) = apply { this.text = text ?: "" }
    fun setText(text: CharSequence?) = text(text)
    fun color(color: Int) = apply { this.color = color }
    fun setColor(color: Int) = color(color)
    fun arrowSize(size: Int) = apply { arrowSize = size }
    fun setArrowSize(size: Int) = arrowSize(size)
    fun position(position: Position) = apply { this.position = position }
    fun setPosition(position: Position) = position(position)
    fun autoHide(autoHide: Boolean, duration: Long) = apply { this.autoHide = autoHide; hideAfterMs = duration }
    fun setAutoHide(autoHide: Boolean, duration: Long) = autoHide(autoHide, duration)
    fun clickToHide(clickToHide: Boolean) = apply { this.clickToHide = clickToHide }
    fun setClickToHide(clickToHide: Boolean) = clickToHide(clickToHide)
    fun shadow(shadow: Boolean) = apply { this.shadow = shadow }

    /** Shows the bubble once the anchor is laid out; answers the popup. */
    fun show(): PopupWindow {
        val density = activity.resources.displayMetrics.density
        val label = TextView(activity).apply {
            setText(this@ViewTooltip.text)
            setTextColor(Color.WHITE)
            val pad = (10 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(this@ViewTooltip.color)
                cornerRadius = 8 * density
            }
            if (shadow) elevation = 4 * density
        }
        val popup = PopupWindow(label, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        // With clickToHide, tapping the bubble dismisses it and the popup is made
        // outside-touchable. Without it, only the timer or the caller closes it.
        popup.isOutsideTouchable = clickToHide
        if (clickToHide) label.setOnClickListener { popup.dismiss() }
        anchor.post {
            // A finishing activity has no window left to attach the popup to, so showing is
            // skipped.
            if (activity.isFinishing) return@post
            // The label is measured up front because the popup is not laid out yet and TOP needs
            // its height.
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // showAsDropDown puts the bubble under the anchor, and TOP lifts it by both heights.
            // With anchor 48, label 40 and arrowSize 10, the offset is -93, which leaves 5 px
            // between the bubble and the anchor's top.
            val y = if (position == Position.BOTTOM) arrowSize / 2 else -(anchor.height + label.measuredHeight + arrowSize / 2)
            popup.showAsDropDown(anchor, 0, y, Gravity.START)
            if (autoHide) Handler(Looper.getMainLooper()).postDelayed({ if (popup.isShowing) popup.dismiss() }, hideAfterMs)
        }
        // The popup is returned before it appears, since showing is posted; the caller can dismiss
        // it.
        return popup
    }

    companion object {
        @JvmStatic fun on(activity: Activity, view: View) = ViewTooltip(activity, view)
        @JvmStatic fun make(activity: Activity, view: View) = ViewTooltip(activity, view)
    }
}
