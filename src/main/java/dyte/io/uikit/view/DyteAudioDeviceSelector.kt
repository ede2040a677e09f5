/*
 * Spinner that lists the local participant's audio devices and switches the active one:
 * bindLocalUser fills the spinner from getAudioDevices, preselects the current device, then
 * installs a listener that forwards each selection to setAudioDevice. The label falls back to a
 * default string when the layout attribute leaves it empty.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.evbenor.models.AudioDevice
import app.evbenor.models.SelfParticipant
import app.resources.LayoutResources
import app.resources.StringResources

class DyteAudioDeviceSelector : DyteDeviceSelector {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    )

    init {
        // Runs after the base init, which has already copied the XML label, so the default only
        // fills an empty label.
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(StringResources.dyte_audio_device_selector_label)
        }
    }

    override fun bindLocalUser(localUser: SelfParticipant) {
        val deviceList = localUser.getAudioDevices()
        val adapter = ArrayAdapter(
            context,
            LayoutResources.dyte_spinner_item,
            deviceList.map { it.device.name }
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val currentDevice = localUser.getCurrentAudioDevice()
        // Matches by reference on the device object; with no current device or no match, the index
        // is -1.
        val selectedItemIndex = deviceList.indexOfFirst {
            it.device === currentDevice?.device
        }
        spinner.adapter = adapter
        spinner.setSelection(selectedItemIndex, false)

        // Positions index deviceList directly, since the adapter was built from that list in the
        // same order.
        spinner.onItemSelectedListener = AudioDeviceSelectedListener(deviceList, localUser)
    }

    private class AudioDeviceSelectedListener(
        private val list: List<AudioDevice>,
        private val localUser: SelfParticipant
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val device = list[position]
            localUser.setAudioDevice(device)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // no-op
        }
    }
}
