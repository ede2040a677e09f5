package app.message

import media.FrameBitmapHolder

class ShowHideHandler(
    private val audio: Boolean,
    private val messageFragment: MessageFragment,
) : (FrameBitmapHolder) -> Unit {

    /**
     * The holder argument is unused; only the [audio] flag fixed at construction picks which
     * picker opens.
     */
    override fun invoke(binding: FrameBitmapHolder) = applyToggle(binding)

    /**
     * Opens the audio picker when [audio] is set, otherwise the document picker.
     */
    private fun applyToggle(binding: FrameBitmapHolder) = if (audio)
        messageFragment.openAudioPicker()
    else
        messageFragment.openDocumentPicker()
}
