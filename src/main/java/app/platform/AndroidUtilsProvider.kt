/*
 * Holds the Android helper objects behind UtilsProvider and hands them out. init must run first,
 * because every getter reads a lateinit field and would otherwise throw
 * UninitializedPropertyAccessException. init also stores the meeting services and uses two feature
 * values to decide whether this device model must use software video encoding or decoding.
 */
package app.platform

import android.app.Activity
import app.meeting.MeetingServices
import app.util2.DeviceInfo
import io.evbenor.webrtc.ApplicationContextHolder
import java.util.Locale

class AndroidUtilsProvider(private val activity: Activity) : UtilsProvider {
    private lateinit var platformUtils: AndroidPlatform
    private lateinit var _controllerContainer: MeetingServices
    private lateinit var videoUtils: AndroidVideoUtils
    private lateinit var mediaUtils: LocalMediaHandler
    private lateinit var platformPermissionsUtils: AndroidPermissionsUtils

    /**
     * Each call builds a new WebViewController around this provider.
     */
    override fun create(): VideoUtilsFactory {
        return WebViewController(this)
    }

    override fun init(controllerContainer: MeetingServices) {
        this._controllerContainer = controllerContainer
        ApplicationContextHolder.context = activity.applicationContext
        // The feature value is split on exactly a comma plus a space and matched
        // case-insensitively against the device model: "ModelA, ModelB" with model "modelb" gives
        // true, while "ModelA,ModelB" stays a single entry and does not match.
        val isEncoderSoftwareForced = this._controllerContainer.recordingService.getFeatureValue("mobile_force_software_encoder")
            .split(", ")
            .map { it.lowercase() }.contains(DeviceInfo.getModel().lowercase(Locale.US))

        val isDecoderSoftwareForced = this._controllerContainer.recordingService.getFeatureValue("mobile_force_software_decoder")
            .split(", ")
            .map { it.lowercase() }.contains(DeviceInfo.getModel().lowercase(Locale.US))
        mediaUtils = LocalMediaHandler(this, isEncoderSoftwareForced, isDecoderSoftwareForced)
        videoUtils = AndroidVideoUtils(this)
        platformUtils = AndroidPlatform(activity)
        platformPermissionsUtils = AndroidPermissionsUtils(activity)
    }

    override fun getVideoUtils(): VideoUtils {
        return videoUtils
    }

    override fun getControllerContainer(): MeetingServices {
        return _controllerContainer
    }

    override fun getPlatformUtils(): PlatformUtils {
        return platformUtils
    }

    override fun getPermissionsUtils(): PermissionHandler {
        return platformPermissionsUtils
    }

    override fun getMediaUtils(): MediaUtils {
        return mediaUtils
    }
}
