package us.zoom.zclips.ui

import us.zoom.videomeetings.R

/**
 * The modes of the clip recorder: a camera clip, a screen recording, or going live.
 */
sealed class RecordingTab(private val title: Int) {
    object ClipTab : RecordingTab(R.string.zm_clips_tab_clip)
    object ScreenTab : RecordingTab(R.string.zm_clips_tab_screen)
    object LiveTab : RecordingTab(R.string.zm_clips_tab_live)

    fun titleRes(): Int = title
}
