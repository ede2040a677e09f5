package app.platform

import app.meeting.Permission

/** Asks the platform for the device permissions a meeting needs and reports how they stand. */
interface PermissionHandler {
    fun shouldShowRationale(permission: Permission): Boolean

    fun isGranted(): Boolean

    fun requestPermissions(
        permissions: List<Permission>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit,
    ): Boolean
}
