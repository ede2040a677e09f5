/*
 * Builds the pre-join setup screen: it inflates the layout, finds its views, styles them from the
 * shared design tokens and binds the self tile, join button and toggle buttons to the meeting held
 * by UiKitManager. State comes from SetupViewModel as LiveData, and observers tied to the view
 * lifecycle change visibility, dimming and the name field. In onViewCreated every lateinit view
 * field is assigned first, then the observers are registered, then the theme and meeting are
 * applied, and viewModel.start() runs last. The settings button opens a bottom sheet or a settings
 * fragment depending on the layout type.
 */
package setup

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.UiKitManager
import app.resources.ViewIds
import app.settings.SettingsBottomSheet
import app.settings.SettingsFragment
import core.MeetingClient
import dyte.io.uikit.view.DyteImageButton
import dyte.io.uikit.view.DyteInputField
import dyte.io.uikit.view.DyteJoinButton
import dyte.io.uikit.view.DyteLabel
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.participanttile.DyteParticipantTileView
import media.CameraState
import media.MicState
import ui.theme.BorderStyle
import utils.ViewUtils

/**
 * Every lateinit field below is assigned only in onViewCreated, so applyTheme, bindMeeting and the
 * observers must run after those lookups or they throw UninitializedPropertyAccessException.
 */
internal class SetupFragment : Fragment() {
    private lateinit var viewModel: SetupViewModel

    private lateinit var dataContainer: View

    private lateinit var nameAtom: DyteInputField
    private lateinit var settingsButton: DyteImageButton
    private lateinit var joinButton: DyteJoinButton
    private lateinit var selfNameDyteLabel: DyteLabel
    private lateinit var cameraToggleButton: DyteCameraToggleButton
    private lateinit var micToggleButton: DyteMicToggleButton
    private lateinit var selfParticipantTileView: DyteParticipantTileView

    /**
     * Each view applies the tokens itself, and the settings button then gets explicit tints: its
     * background takes the surface color and its icon takes the primary text color. These setters
     * run after applyDesignTokens, so they replace any tint set there.
     */
    private fun applyTheme(theme: BorderStyle) {
        selfParticipantTileView.applyDesignTokens(theme)
        micToggleButton.applyDesignTokens(theme)
        cameraToggleButton.applyDesignTokens(theme)
        joinButton.applyDesignTokens(theme)
        settingsButton.applyDesignTokens(theme)
        settingsButton.setBackgroundTintList(
            ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.surface
            )
        )
        settingsButton.setImageTintList(
            ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.text.primary.color
            )
        )
    }

    /**
     * The join button is given the name field along with the meeting, while the tile is bound to
     * meeting.participants.
     */
    private fun bindMeeting(meeting: MeetingClient) {
        selfParticipantTileView.bindParticipant(meeting.participants)
        joinButton.bind(meeting, nameAtom)
        micToggleButton.bindMeeting(meeting)
        cameraToggleButton.bindMeeting(meeting)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val fragment = inflater.inflate(LayoutResources.fragment_setup, container, false)
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the ViewModel to this fragment, so the same instance
        // survives configuration changes, and its onCleared runs only when the fragment is
        // finished for good.
        viewModel = ViewModelProvider(this)[SetupViewModel::class.java]
        selfParticipantTileView = view.findViewById(ViewIds.dyteparticipanttileview_setup_screen)

        // apply border and radius
        val rooView = view.findViewById<View>(ViewIds.rooView)
        ViewUtils.applyBorderStyle(
            rooView,
            DesignTokenHolder.designTokens.borderRadius,
            DesignTokenHolder.designTokens.colors.surface
        )

        val headerLabel = view.findViewById<DyteLabel>(ViewIds.dyteLabelView)
        headerLabel.setTextColor(DesignTokenHolder.designTokens.colors.text.primary.tint)

        // The field is forced to one line with a Done action, so the keyboard shows Done instead
        // of inserting line breaks.
        nameAtom = view.findViewById(ViewIds.textInputEditText)
        nameAtom.maxLines = 1
        nameAtom.isSingleLine = true
        nameAtom.imeOptions = EditorInfo.IME_ACTION_DONE
        ViewUtils.applyBorderStyle(
            nameAtom,
            DesignTokenHolder.designTokens.borderRadius,
            DesignTokenHolder.designTokens.colors.surface
        )
        cameraToggleButton = view.findViewById(ViewIds.dytecameratoggle_setup_screen)
        micToggleButton = view.findViewById(ViewIds.dytemictoggle_setup_screen)

        settingsButton = view.findViewById(ViewIds.settingsButton)

        // This is the same rooView looked up above; the border style is applied there and the
        // surface background color is set through this field further down.
        dataContainer = view.findViewById(ViewIds.rooView)
        joinButton = view.findViewById(ViewIds.dytejoinbutton_setup_screen)
        selfNameDyteLabel = view.findViewById(ViewIds.dytelabelatom_setup_self_name)

        // A new sheet is created on each click and shown under SETTINGS_FRAGMENT_TAG in the child
        // fragment manager.
        settingsButton.setOnClickListener {
            val context = requireContext()
            // layout type 1 shows the settings as a bottom sheet
            val bottomSheet =
                if (ViewUtils.getLayoutType(context) == 1) {
                    SettingsBottomSheet()
                } else {
                    SettingsFragment()
                }
            bottomSheet.show(childFragmentManager, SETTINGS_FRAGMENT_TAG)

            // Once the sheet or fragment reaches ON_DESTROY, the self tile's video is refreshed.
            val lifecycle = bottomSheet.lifecycle
            lifecycle.addObserver(
                LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        selfParticipantTileView.refreshVideo()
                    }
                })
        }

        dataContainer.setBackgroundColor(DesignTokenHolder.designTokens.colors.surface)

        // All four observers use viewLifecycleOwner, so they stop when the view is destroyed even
        // though the ViewModel lives on. In these two observers only Unavailable changes the UI;
        // On, Off and null leave it as it is.
        viewModel.cameraState.observe(viewLifecycleOwner) { state: CameraState? ->
            when (state) {
                CameraState.Unavailable -> {
                    micToggleButton.visibility = View.GONE
                }

                is CameraState.On, CameraState.Off -> {
                }

                else -> {}
            }
        }
        viewModel.micState.observe(viewLifecycleOwner) { state: MicState? ->
            when (state) {
                MicState.Unavailable -> {
                    cameraToggleButton.visibility = View.GONE
                }

                is MicState.On, MicState.Off -> {
                }

                else -> {}
            }
        }

        // The settings button is dimmed only for NotReady, which the ViewModel sets when both
        // camera and mic are Unavailable, and it is highlighted for Ready.
        viewModel.setupState.observe(viewLifecycleOwner) { state: SetupViewModel.ReadyState? ->
            when (state) {
                SetupViewModel.ReadyState.NotReady -> {
                    ViewUtils.dim(settingsButton)
                }

                SetupViewModel.ReadyState.Ready -> {
                    ViewUtils.highlight(settingsButton)
                }

                else -> {}
            }
        }

        viewModel.nameState.observe(viewLifecycleOwner) { state: SetupViewModel.NameState ->
            when (state) {
                is SetupViewModel.NameState.SelfNameState -> {
                    // When the name is visible, the editable field replaces the label and is
                    // prefilled with the current name, and every edit is pushed to the meeting
                    // participant through setSelfName.
                    if (state.isVisible) {
                        nameAtom.visibility = View.VISIBLE
                        selfNameDyteLabel.visibility = View.GONE

                        nameAtom.setText(viewModel.selfParticipant.name)
                        nameAtom.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                            }

                            override fun onTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                            }

                            override fun afterTextChanged(editable: Editable?) {
                                viewModel.setSelfName(editable.toString())
                                // force refresh to show the updated name on UI
                                selfParticipantTileView.refresh()
                            }
                        })
                    } else {
                        // When the name is not visible, a read-only 24sp label shows the current
                        // name instead of the field.
                        nameAtom.visibility = View.GONE
                        selfNameDyteLabel.visibility = View.VISIBLE

                        selfNameDyteLabel.text = viewModel.selfParticipant.name
                        selfNameDyteLabel.textSize = 24f
                    }
                }
            }
        }

        // These calls come after all the lookups above because both methods use the lateinit
        // views. start() goes last so that its LiveData values reach observers that are already
        // registered.
        applyTheme(DesignTokenHolder.designTokens)
        bindMeeting(UiKitManager.requireUiKit.meeting)
        viewModel.start()
    }

    companion object {
        private const val SETTINGS_FRAGMENT_TAG = "DyteSetupFragment"
    }
}
