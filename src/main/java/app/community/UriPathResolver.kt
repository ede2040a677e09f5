package app.community

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** A file path for a picked Uri: a file Uri's own path, or a copy of a content Uri in the app's cache. */
object UriPathResolver {
    fun resolvePath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: "picked"
            val copy = File(context.cacheDir, System.currentTimeMillis().toString() + "_" + name.substringAfterLast('/'))
            context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return null
            copy.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
