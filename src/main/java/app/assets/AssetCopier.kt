/*
 * Copies bundled app assets out to real files, either into a folder under the external storage
 * root or into the app cache directory. Both copy methods open the asset stream and hand it to
 * copyStream, which drains it into the destination and closes both streams.
 */
package app.assets

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object AssetCopier {
    /**
     * Reads the stream in 1 KB chunks until read returns -1, writing each chunk to a new or
     * truncated file.
     */
    fun copyStream(stream: InputStream?, file: File) {
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var read: Int
            while (stream!!.read(buffer).also { read = it } != -1) {
                output.write(buffer, 0, read)
            }
        } finally {
            // The nested finally still closes the output even if closing the input throws.
            try {
                stream?.close()
            } finally {
                output?.close()
            }
        }
    }

    fun copyAssetToExternal(
        context: Context, assetName: String, filePath: String,
        name: String?
    ) {
        // Create directory
        val destinationFile =
            Environment.getExternalStorageDirectory().toString() + "/" + filePath
        val file = File(destinationFile)
        if (!file.exists()) {
            file.mkdirs()
        }

        // Destination pdf file
        val dest = File(destinationFile, "/$name.pdf")

        // Copy asset to pdf
        val source: InputStream = context.assets.open(assetName)
        copyStream(source, dest)
    }
    fun copyAssetToCache(context: Context, assetName: String): File {
        val destination = File(context.cacheDir, assetName)
        // Only nested names need parent folders, so an asset named fonts/a.ttf is written to
        // cache/fonts/a.ttf.
        if (assetName.contains("/")) {
            destination.parentFile.mkdirs()
        }
        copyStream(context.assets.open(assetName), destination)
        return destination
    }
}
