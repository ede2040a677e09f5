/*
 * Stand-in for florent37's runtime-permission library (Kotlin API, here under the package the app
 * names, `permission`), which no registry serves. Plain working version without the library's
 * headless result fragment: permissions already granted run the accepted callback at once; missing
 * ones are requested from the system and reported to onDenied.
 */
package permission

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class PermissionResult(private val denied: List<String>) {
    fun deniedPermissions(): List<String> = denied

    fun onDenied(callback: (PermissionResult) -> Unit): PermissionResult {
        if (denied.isNotEmpty()) callback(this)
        return this
    }
}

fun askPermissions(activity: FragmentActivity, permissions: Array<String>, onAccepted: (PermissionResult) -> Unit): PermissionResult {
    val denied = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    val result = PermissionResult(denied)
    if (denied.isEmpty()) onAccepted(result)
    else ActivityCompat.requestPermissions(activity, denied.toTypedArray(), REQUEST_CODE)
    return result
}

private const val REQUEST_CODE = 23
