/*
 * Singleton function object taking nothing; calling it has no effect and yields Unit.
 */
package us.zoom.zclips.ui.composeUI

internal object ZClipsGeneralErrorDialogAction : () -> Unit {

    override fun invoke() = Unit

}
