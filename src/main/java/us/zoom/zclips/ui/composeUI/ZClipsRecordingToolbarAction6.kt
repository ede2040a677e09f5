package us.zoom.zclips.ui.composeUI

/**
 * Stateless singleton, so every caller shares this one instance.
 */
internal object ZClipsRecordingToolbarAction6 : Function0<Unit> {
    // Does nothing when invoked.
    override fun invoke() {}
}
