/*
 * Picks photos from the camera or gallery, builds image URLs and loads them with Glide.
 * handlePermissionRequest is the entry point: it resets photoUri and outputUri, asks for
 * permission where needed, then starts the camera or gallery with cameraRequestCode or
 * storageRequestCode. The calling activity's result handler must match those codes and read the
 * URIs afterwards. The URL builders prefer cloudfrontBase and fall back to ApiConfig's BASE_URL.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import permission.askPermissions
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

object ImagePicker {
    @JvmField
    val instance: ImagePicker = this


    /**
     * Passed to startActivityForResult, and also used by handlePermissionRequest to choose the
     * camera or gallery branch.
     */
    val cameraRequestCode = 101
    val storageRequestCode = 102
    /**
     * Set to a cache URI by handlePermissionRequest, then replaced by a FileProvider URI when the
     * camera is launched; it is written only inside this object.
     */
    var photoUri: Uri? = null
        private set
    /** Where the cropper writes the cropped picture. */
    var outputUri: Uri? = null
        private set
    private val glideOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * File.createTempFile adds random characters between the prefix and the .jpg suffix, so calls
     * within the same second still get distinct files. It throws IOException when the file can't
     * be made.
     */
    private fun createImageFile(): File {
        val timeStmp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = ApplicationLevel.getInstance().getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )
        return File.createTempFile(
            "JPEG_${timeStmp}_",
            ".jpg",
            storageDir
        )
    }

    private fun pickImageIntent(): Intent {
        return Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply { type = "image/*" }
    }

    private fun launchCameraIntent(activity: AppCompatActivity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var file: File? = null
        try{
            // On failure the camera is not started, and photoUri keeps its cache URI.
            file = createImageFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (file != null) {
            // A content URI lets the camera app write into this app's own file; the authority
            // string must match a declared FileProvider.
            photoUri = FileProvider.getUriForFile(
                ApplicationLevel.getInstance(), "com.example.courses.provider",
                file
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            activity.startActivityForResult(intent, cameraRequestCode)
        }
    }

    /**
     * Only names a file in the external cache from the current milliseconds; nothing is created on
     * disk, and null is returned when that directory is unavailable.
     */
    fun createCacheUri() : Uri? {
        val outputDir = ApplicationLevel.getInstance().externalCacheDir
        return if (outputDir != null)
            Uri.fromFile(
                File(outputDir.path, System.currentTimeMillis().toString() + "pickImageResult.jpeg")
            )
        else null
    }

    fun openGallery(activity: Activity) {
        try {
                // Failures, such as no app handling ACTION_PICK, are printed and not passed to the
                // caller.
                activity.startActivityForResult(pickImageIntent(), storageRequestCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun getFilePath(context: Context, originalImageUri: Uri): String? {
        return context.getPathFromUri(originalImageUri)
    }

    fun handlePermissionRequest(activity: AppCompatActivity, requestCode: Int) {
        // Both URIs are reset before any branch, so even an unmatched request code clears the
        // previous pick.
        photoUri = createCacheUri()
        outputUri = createCacheUri()

        if (requestCode == cameraRequestCode) {
            // The toast and settings screen appear only when at least one permission is reported
            // denied.
            askPermissions(activity, arrayOf(Manifest.permission.CAMERA), { launchCameraIntent(activity) }).onDenied { list ->
                if (!list.deniedPermissions().isNullOrEmpty()) {
                    shortToast(ApplicationLevel.getInstance().getLocalizedString(R.string.provide_camera_permission, "provide_camera_permission"))
                    activity.openSettings()
                }
            }
        } else if (requestCode == storageRequestCode) {
            // From Android 13 the gallery opens with no storage permission request; older versions
            // ask for WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openGallery(activity)
            } else {
                askPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) { openGallery(activity) }.onDenied { list ->
                    if (!list.deniedPermissions().isNullOrEmpty()) {
                        shortToast(ApplicationLevel.getInstance().getLocalizedString(R.string.provide_storage_permission, "provide_storage_permission"))
                        activity.openSettings()
                    }
                }
            }
        }

    }

    /**
     * Host and path are joined with no separator: host "H/" and path "img/a.png" give
     * "H/img/a.png".
     */
    fun resolveUrl(path: String?): String {
        val host = ApplicationLevel.getInstance().cloudfrontBase
        return if (!host.isNullOrEmpty()) {
            host + path
        } else {
            ApiConfig.getBaseUrl("BASE_URL") + path
        }
    }

    fun getCourseCoverUrl(courseId: String?, version: Int?, pathPrefix: String?): String {
        val host = ApplicationLevel.getInstance().cloudfrontBase
        val apiBase = ApiConfig.getBaseUrl("BASE_URL")

        // For example, course "42" and version 3 give "H/courses/42/42_scaled_cover.jpg?v=3" with
        // a host, and "{BASE_URL}courses/42/cover?v=3" without one.
        return if (!host.isNullOrEmpty()) {
            "${host}courses/$courseId/${courseId}_scaled_cover.jpg?v=$version"
        } else {
            "${apiBase}courses/$courseId/cover?v=$version"
        }
    }

    /** The image with no placeholder while it loads (the media slider's pages). */
    fun loadImage(imageView: ImageView, url: String?) = loadImage(imageView, url, 0)

    fun loadImage(imageView: ImageView, url: String?, placeHolderResId : Int) {
        // Exceptions thrown while starting the request, such as Glide.with on a destroyed
        // activity, are printed instead of reaching the caller.
        try {
            Glide.with(imageView.context)
                .load(url)
                .placeholder(placeHolderResId)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun loadCourseImage(
        view: AppCompatImageView?,
        url: String?,
        drawableRes: Int = 0,
        async: Boolean = false
    ) {
        // The draw covers 1..max: nextInt(max - min + 1) + min gives 1 to 3 when async and 1 to 6
        // otherwise.
        val max = if (async) 3 else 6
        val min = 1
        // Without a given drawable, pick one of the course placeholders at random
        val finalDrawableId: Int = if (drawableRes != 0) {
            drawableRes
        } else {
            when (Random().nextInt(max - min + 1) + min) {
                1 -> R.drawable.ic_placeholder_courses_1
                2 -> R.drawable.ic_placeholder_courses_2
                3 -> R.drawable.ic_placeholder_courses_3
                4 -> R.drawable.ic_placeholder_courses_4
                5 -> R.drawable.ic_placeholder_courses_5
                else -> {
                    R.drawable.ic_placeholder_courses_6
                }
            }
        }

        // A null view returns here, after the placeholder has already been chosen, so no load
        // starts.
        val target = view ?: return
        try {
            // The application context ties the request to the app's lifetime rather than to the
            // screen holding the view.
            Glide.with(ApplicationLevel.getInstance())
                .load(url)
                .placeholder(finalDrawableId)
                .apply(glideOptions)
                .into(target)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
