/*
 * Shows the local participant's tile along with camera and audio device selectors in a dialog.
 * onViewCreated looks up the views, subscribes to the view model's camera and speaker LiveData,
 * and then calls viewModel.start(), which publishes the states that enable or bind each selector.
 * Colors and styles from DesignTokenHolder are applied to every widget. The close button dismisses
 * this fragment by default. A host can override that with setOnCloseAction, but only after
 * onViewCreated has run, because ivClose is lateinit.
 */
package app.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import core.MeetingClient
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.StyleResources
import app.resources.UiKitManager
import app.resources.ViewIds
import app.state.CameraState
import app.state.SpeakerState
import dyte.io.uikit.view.DyteDeviceSelector
import dyte.io.uikit.view.DyteImageButton
import dyte.io.uikit.view.participanttile.DyteParticipantTileView
import ui.theme.BorderStyle
import ui.theme.ColorScheme

class SettingsFragment : DialogFragment() {

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment and survives
     * configuration changes.
     */
    private lateinit var viewModel: SettingsViewModel

    private lateinit var settingsContainer: ConstraintLayout
    private lateinit var ivClose: DyteImageButton
    private lateinit var cameraSpinnerContainer: DyteDeviceSelector
    private lateinit var speakerSpinnerContainer: DyteDeviceSelector
    private lateinit var selfParticipantTileView: DyteParticipantTileView

    override fun getTheme(): Int {
        return StyleResources.DialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutResources.fragment_dyte_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)

        settingsContainer = view.findViewById(ViewIds.containerSettings)
        ivClose = view.findViewById(ViewIds.ivClose)
        cameraSpinnerContainer = view.findViewById(ViewIds.clVideoSpinner)
        speakerSpinnerContainer = view.findViewById(ViewIds.clAudioSpinner)
        selfParticipantTileView = view.findViewById(ViewIds.dyteparticipanttileview_settings_screen)

        settingsContainer.setBackgroundColor(DesignTokenHolder.designTokens.colors.background.color)
        // Disabled greys out the label and blocks interaction. Selected and Unknown bind the
        // selector to the self participant; the device carried in Selected is not read here.
        viewModel.cameraState.observe(viewLifecycleOwner) {
            when(it){
                CameraState.Disabled -> {
                    cameraSpinnerContainer.disableLabel()
                    cameraSpinnerContainer.isEnabled = false
                }
                is CameraState.Selected, CameraState.Unknown -> {
                    cameraSpinnerContainer.bindLocalUser(viewModel.meeting)
                }
            }
        }
        viewModel.speakerState.observe(viewLifecycleOwner) {
            when(it){
                SpeakerState.Disabled -> {
                    speakerSpinnerContainer.disableLabel()
                    speakerSpinnerContainer.isEnabled = false
                }
                is SpeakerState.Selected, SpeakerState.Unknown -> {
                    speakerSpinnerContainer.bindLocalUser(viewModel.meeting)
                }
            }
        }
        // This default close action is replaced if a host calls setOnCloseAction.
        ivClose.setOnClickListener {
            dismiss()
        }

        // Observers are registered before start() publishes values. LiveData delivers those values
        // once the view lifecycle is at least started.
        viewModel.start()
        applyUiState(DesignTokenHolder.designTokens)

        // The tile takes its participant straight from UiKitManager.meeting, not from the view
        // model.
        updateSelfParticipant(UiKitManager.meeting)
    }

    /**
     * This replaces the current click listener. Calling it before onViewCreated throws, because
     * ivClose is not yet initialized.
     */
    fun setOnCloseAction(onClick: () -> Unit) {
        ivClose.setOnClickListener {
            onClick()
        }
    }

    private fun updateSelfParticipant(client: MeetingClient) {
        selfParticipantTileView.bindParticipant(client.participants)
    }

    /**
     * All four widgets get the same token object. The close button's background and icon tints are
     * then overridden from the color scheme.
     */
    private fun applyUiState(uiState: BorderStyle) {
        selfParticipantTileView.applyDesignTokens(uiState)
        cameraSpinnerContainer.applyDesignTokens(uiState)
        speakerSpinnerContainer.applyDesignTokens(uiState)
        with(ivClose){
            applyDesignTokens(uiState)
            backgroundTintList = createColorStateList(DesignTokenHolder.designTokens.colors)
            imageTintList = ColorStateList.valueOf(DesignTokenHolder.designTokens.colors.text.primary.color)
        }
    }

    companion object ColorStateHelper {
        /**
         * States are matched in order. Pressed uses the background color, and WILD_CARD matches
         * every other state and uses fallbackColor. Listing the wildcard first would hide the
         * pressed color.
         */
        private fun createColorStateList(colorScheme: ColorScheme): ColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                StateSet.WILD_CARD
            )
            // Define corresponding colors
            val colors = intArrayOf(
                colorScheme.background.color,
                colorScheme.fallbackColor
            )
            return ColorStateList(states, colors)
        }
    }
}
