/*
 * Text view showing time elapsed since a meeting stage began, refreshed once a second. bindMeeting
 * converts the stage to epoch milliseconds, shows it at once and starts the ticker; each tick
 * calls updateDisplay with the stored start. Window attach and detach cancel and restart the
 * ticker, while startTime survives detach so the clock resumes after reattaching. Background and
 * text color come from the design tokens unless set in XML.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import core.MeetingClient
import helpers.TimeUtils
import helpers.ViewMetrics
import helpers.ViewUtils
import app.resources.DesignTokenHolder
import app.resources.StyleableResources
import ui.theme.BorderRadius
import ui.theme.BorderStyle

internal class DyteClockView : AppCompatTextView {
    private var meeting: MeetingClient? = null
    /**
     * Null until bindMeeting runs; updateDisplay shows 00:00 while it is null.
     */
    private var startTime: Long? = null
    private val ticker = TickTimer()

    constructor(context: Context) : super(context) {
        initStyle(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle(attrs, 0)
    }

    fun bindMeeting(meeting: MeetingClient) {
        this.meeting = meeting
        this.startTime = TimeUtils.toEpochMillis(meeting.mediaState.getStage())
        updateDisplay(this@DyteClockView.startTime)

        // bindMeeting starts the ticker. Re-attaching after onDetachedFromWindow restarts it.
        ticker.start()
    }

    private fun initStyle(attrs: AttributeSet?, defStyle: Int) {
        isSingleLine = true
        context.obtainStyledAttributes(
            attrs,
            StyleableResources.DyteClockView,
            defStyle,
            0
        ).apply {
            try {
                // Token styling is applied only for attributes the XML leaves unset, so a layout's
                // own background or text color wins; applyDesignTokens overrides both
                // unconditionally.
                if (!ViewUtils.isBackgroundSet(this, StyleableResources.DyteClockView_android_background)) {
                    applyBackground(DesignTokenHolder.designTokens)
                }
                if (!ViewUtils.isTextColorSet(this, StyleableResources.DyteClockView_android_textColor)) {
                    applyTextColor(DesignTokenHolder.designTokens)
                }
            } finally {
                // The TypedArray is recycled even if styling throws.
                recycle()
            }
        }
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        applyBackground(designTokens)
        applyTextColor(designTokens)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only restarts once bindMeeting has set a start time.
        if (startTime != null) {
            ticker.cancel()
            ticker.start()
        }
    }

    override fun onDetachedFromWindow() {
        meeting = null
        ticker.cancel()
        super.onDetachedFromWindow()
    }

    private fun applyTextColor(uiTokens: BorderStyle) {
        setTextColor(uiTokens.colors.text.body.tertiary)
    }

    private fun applyBackground(uiTokens: BorderStyle) {
        val drawable = GradientDrawable().apply {
            setColor(uiTokens.colors.background.surface)
            // The radius is resolved from the ONE size and the view's current size.
            cornerRadius = uiTokens.borderRadius.resolve(
                BorderRadius.RadiusSize.ONE,
                ViewMetrics.sizeOf(this@DyteClockView),
            )
        }
        background = drawable
    }

    companion object

    // Refreshes the elapsed time once per second until cancelled.
    private inner class TickTimer : CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            updateDisplay(startTime)
        }

        override fun onFinish() = Unit
    }

    private fun elapsedSince(startTime: Long): Long = System.currentTimeMillis() - startTime

    private fun updateDisplay(startTime: Long?) {
        if (startTime == null) {
            text = "00:00"
            return
        }
        // Example: startTime 65,000 ms before now gives millis 65000 for formatDuration.
        val millis = elapsedSince(startTime)
        // A start time later than the device clock gives a negative value, shown as 00:00.
        if (millis < 0) {
            text = "00:00"
        } else {
            text = TimeUtils.formatDuration(millis)
        }
    }
}
