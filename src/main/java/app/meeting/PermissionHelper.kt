package app.meeting

import app.platform.PermissionHandler
import app.platform.UtilsProvider

/**
 * The permission requests the permission controller makes, carried out by the platform's
 * [PermissionHandler]: ask for a list of device permissions (or for the microphone or camera
 * alone) and check one.
 */
class PermissionHelper(private val handler: PermissionHandler) {
    /** Whether Bluetooth audio needs its own runtime permission on this platform. */
    fun hasBluetooth(): Boolean = handler.isGranted()

    fun requestIfNeeded(permissions: List<Permission>, onGranted: () -> Unit, onDenied: () -> Unit): Boolean =
        handler.requestPermissions(permissions, onGranted, onDenied)

    fun audioCallback(onGranted: () -> Unit, onDenied: () -> Unit) {
        handler.requestPermissions(listOf(Permission(DeviceKind.MICROPHONE, false)), onGranted, onDenied)
    }

    fun videoCallback(onGranted: () -> Unit, onDenied: () -> Unit) {
        handler.requestPermissions(listOf(Permission(DeviceKind.CAMERA, false)), onGranted, onDenied)
    }

    fun isPermissionGranted(permission: Permission): Boolean = handler.shouldShowRationale(permission)
}

/** The platform's permission requests, as the meeting's controllers make them. */
val UtilsProvider.permissionHelper: PermissionHelper
    get() = PermissionHelper(permissionsUtils)
