/*
 * Turns meeting device kinds into Android permission strings, requests them, and learns the
 * outcome by polling rather than through a result callback. requestPermissions may open the
 * all-files-access settings screen, sends one runtime request for the other permissions, then
 * starts a 30-second PermissionPollTimer on the main thread. The timer checks each permission
 * through shouldShowRationale, whose body reports whether that permission is currently held, and
 * calls back once all are held or when time runs out.
 */
package app.platform

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.meeting.DeviceKind
import app.meeting.Permission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AndroidPermissionsUtils (private val activity: Activity) : PermissionHandler {

    companion object {
        private const val REQUEST_CODE = 111
    }

    /**
     * The string depends on the API level: storage becomes MANAGE_EXTERNAL_STORAGE from Android 11
     * (R) and WRITE_EXTERNAL_STORAGE below it, and Bluetooth becomes BLUETOOTH_CONNECT from
     * Android 12 (S) and BLUETOOTH below it.
     */
    private fun permissionToString(permission: Permission): String {
        return when (permission.type) {
            DeviceKind.CAMERA -> Manifest.permission.CAMERA
            DeviceKind.MICROPHONE -> Manifest.permission.RECORD_AUDIO
            DeviceKind.STORAGE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                } else { Manifest.permission.WRITE_EXTERNAL_STORAGE}
            }
            DeviceKind.BLUETOOTH -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    Manifest.permission.BLUETOOTH_CONNECT
                else Manifest.permission.BLUETOOTH
            }
        }
    }

    private fun isPermissionGranted(context: Context, permission: Permission): Boolean {
        // From Android 11 the all-files access grant is read through
        // Environment.isExternalStorageManager instead of checkSelfPermission.
        if (permission.type == DeviceKind.STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        }
        val permissionGranted = ContextCompat.checkSelfPermission(
            context,
            permissionToString(permission)
        )
        return permissionGranted == PackageManager.PERMISSION_GRANTED
    }

    override fun shouldShowRationale(permission: Permission): Boolean {
        return isPermissionGranted(activity, permission)
    }

    override fun isGranted(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    override fun requestPermissions(
        permissions: List<Permission>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ): Boolean {
        // MANAGE_EXTERNAL_STORAGE is dropped because it is granted on a settings screen, not
        // through the runtime dialog; for example, [STORAGE, CAMERA] on Android 11 leaves only
        // CAMERA here.
        val permissionsToAskFor =
            permissions.map { permissionToString(it) }
                .filter { it != Manifest.permission.MANAGE_EXTERNAL_STORAGE }.toTypedArray()
        // The settings screen opens only when storage was requested and all-files access is not
        // yet held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            permissions.any { it.type == DeviceKind.STORAGE } && !Environment.isExternalStorageManager()) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", activity.packageName, null)))
        }
        // An empty array skips the runtime request, so a storage-only request on Android 11 relies
        // on the settings screen alone.
        if (permissionsToAskFor.isNotEmpty()) activity.requestPermissions(permissionsToAskFor, REQUEST_CODE)
        // CountDownTimer delivers its callbacks through a Handler on the thread that creates it,
        // so building it on Dispatchers.Main runs every tick on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            startPollingTimer(permissions, onPermissionsGranted, onPermissionsDenied)
        }
        return true
    }

    /**
     * Checks every 1000 ms for a total of 30000 ms.
     */
    private class PermissionPollTimer(
        private val permissions: List<Permission>,
        private val onGranted: () -> Unit,
        private val handler: AndroidPermissionsUtils,
        private val onDenied: () -> Unit
    ) : CountDownTimer(30000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            val granted = mutableListOf<Permission>()
            val denied = mutableListOf<Permission>()
            // A permission whose shouldShowRationale is true, meaning it is currently held, lands
            // in denied and the rest land in granted, so granted lists the permissions still
            // missing.
            permissions.forEach {
                if (handler.shouldShowRationale(it)) {
                    denied.add(it)
                } else {
                    granted.add(it)
                }
            }

            // When nothing is missing, success is reported once and cancel stops both further
            // ticks and onFinish.
            if (granted.isEmpty()) {
                onGranted.invoke()
                cancel()
            }
        }

        override fun onFinish() {
            val granted = mutableListOf<Permission>()
            val denied = mutableListOf<Permission>()
            permissions.forEach {
                if (handler.shouldShowRationale(it)) {
                    denied.add(it)
                } else {
                    granted.add(it)
                }
            }

            // After 30 seconds the same check decides, exactly once, between success and denial.
            if (granted.isEmpty()) {
                onGranted.invoke()
            } else {
                onDenied.invoke()
            }
        }
    }

    private fun startPollingTimer(
        permissions: List<Permission>,
        onAllPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ) {
        PermissionPollTimer(permissions, onAllPermissionsGranted, this, onPermissionsDenied).start()
    }
}
