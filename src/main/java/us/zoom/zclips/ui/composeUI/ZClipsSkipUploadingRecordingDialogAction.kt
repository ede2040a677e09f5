package us.zoom.zclips.ui.composeUI

/**
 * Stateless singleton, so every caller shares this one instance.
 */
internal object ZClipsSkipUploadingRecordingDialogAction : Function0<Unit> {
    // Does nothing when invoked.
    override fun invoke() {}
}
