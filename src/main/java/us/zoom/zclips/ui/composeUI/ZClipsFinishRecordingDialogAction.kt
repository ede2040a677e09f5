/*
 * Callable with no arguments whose invoke body does nothing beyond returning Unit.
 */
package us.zoom.zclips.ui.composeUI

internal object ZClipsFinishRecordingDialogAction : () -> Unit {

    override fun invoke() = Unit

}
