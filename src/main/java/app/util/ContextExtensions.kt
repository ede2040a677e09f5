package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import com.galridex.applicationlevel.ApplicationLevel

/** A short toast from anywhere (the application's context). */
fun shortToast(message: String?) {
    Toast.makeText(ApplicationLevel.getInstance(), message, Toast.LENGTH_SHORT).show()
}

/** Opens the system settings page of this app (where denied permissions are granted). */
fun Activity.openSettings() {
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}

/** The file path behind a picked image's Uri: a file Uri's own path, else the media store's data column. */
fun Context.getPathFromUri(uri: Uri): String? {
    if (uri.scheme == "file") return uri.path
    contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) return cursor.getString(0)
    }
    return null
}
