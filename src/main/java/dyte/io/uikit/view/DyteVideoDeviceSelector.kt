/*
 * Fills a spinner with the local user's cameras and switches camera on pick. bindLocalUser builds
 * the labels from each device's type, selects the device currently in use and installs a listener
 * that maps a position back into the same device list. The label text is set in init only if
 * nothing was supplied already.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.evbenor.models.DyteVideoDevice
import app.evbenor.models.SelfParticipant
import app.resources.LayoutResources
import app.resources.StringResources

/**
 * The camera picker of the meeting settings (SettingsFragment's clVideoSpinner): lists the local
 * user's cameras, marks the one in use, and switches to the one picked.
 */
class DyteVideoDeviceSelector : DyteDeviceSelector {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    )

    init {
        // Keeps a label already set (for example from XML) and falls back to the string resource
        // otherwise.
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(StringResources.dyte_video_device_selector_label)
        }
    }

    override fun bindLocalUser(localUser: SelfParticipant) {
        val deviceList = localUser.getVideoDevices()
        val adapter = ArrayAdapter(
            context,
            LayoutResources.dyte_spinner_item,
            deviceList.map { it.type.name.lowercase().replaceFirstChar { c -> c.uppercase() } }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val currentDevice = localUser.getCurrentVideoDevice()
        spinner.adapter = adapter
        // Passing false selects without animation. The listener is attached on the next line,
        // after this selection.
        spinner.setSelection(deviceList.indexOfFirst { it.id == currentDevice.id }, false)
        spinner.onItemSelectedListener = VideoDeviceSelectedListener(deviceList, localUser)
    }

    private class VideoDeviceSelectedListener(
        private val list: List<DyteVideoDevice>,
        private val localUser: SelfParticipant
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // position indexes the same list the labels came from, so the picked label and the
            // device agree.
            localUser.setVideoDevice(list[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
