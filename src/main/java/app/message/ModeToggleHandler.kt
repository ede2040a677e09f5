package app.message

import media.FrameBitmapHolder

class ModeToggleHandler(
    private val audio: Boolean,
    private val messageFragment: MessageFragment,
) : (FrameBitmapHolder) -> Unit {

    /**
     * Same behaviour as ShowHideHandler: the holder is unused and [audio] alone picks the picker.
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
