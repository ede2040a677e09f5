/*
 * Launches camera capture or document picking from a fragment and loads images into image views
 * with Glide. handlePermissionRequest is the entry point: it resets cameraUri, asks for the
 * permission the request code needs, then starts the camera or picker with cameraRequestCode or
 * storageRequestCode for the fragment's result handler to match. Callers read cameraUri after the
 * camera returns. The load methods show a default avatar placeholder, and loadImage can fall back
 * to coloured initials.
 */
package app.community

import android.Manifest
import com.github.florent37.runtimepermission.kotlin.askPermission
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ImageUtil {

   /**
    * Shared by loadRoundedImage, so both original and transformed images are kept in Glide's disk
    * cache.
    */
   private val requestOptions : RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
    /**
     * Holds where the camera writes its photo. It is set by handlePermissionRequest and
     * startCameraIntent and read by the caller once the capture result arrives.
     */
    var cameraUri : Uri? = null
        private set
    val cameraRequestCode = 101
    val storageRequestCode = 102

    /**
     * createTempFile inserts a unique random part between the JPEG_<timestamp>_ prefix and the
     * .jpg suffix, so captures in the same second get different files. If storageDir is null, the
     * system temp directory is used.
     */
    private fun createImageFile(context: Context): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    private fun createPickImageIntent(): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf(
                    "image/*", // Images
                    "video/*"  // Videos
                )
            )
        }
    }

    private fun startCameraIntent(fragment: Fragment) {

        // If no app can handle image capture, resolveActivity returns null and nothing is
        // launched.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(fragment.requireActivity().packageManager)?.also {
                // A failure to create the file is only logged; photoFile stays null and the camera
                // is not started.
                val photoFile: File? = try {
                    createImageFile(fragment.requireActivity())
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    null
                }
                photoFile?.also {
                    // getUriForFile needs a FileProvider declared under the authority
                    // <packageName>.provider whose paths cover this file; otherwise it throws
                    // IllegalArgumentException.
                    this.cameraUri = FileProvider.getUriForFile(
                        fragment.requireActivity(),
                        "${fragment.requireActivity().packageName}.provider",
                        it
                    )
                    // With EXTRA_OUTPUT set, the camera writes the full-size photo to this URI
                    // instead of returning a thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    fragment.startActivityForResult(takePictureIntent, cameraRequestCode)
                }
            }
        }
    }


    /**
     * Builds a file: URI for a file not yet created in the external cache, named
     * <millis>pickImageResult.jpeg, or returns null when there is no external cache.
     */
    fun getCacheImageUri(context: Context): Uri? {
        val cachePath = context.externalCacheDir?.let {
            File(
                it.path, System.currentTimeMillis().toString() + "pickImageResult.jpeg"
            )
        }
        return cachePath?.let { Uri.fromFile(it) }
    }

    fun startImagePicker(fragment: Fragment) {
        try {
            val intent = createPickImageIntent()
            fragment.startActivityForResult(intent, storageRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFilePathFromUri(context: Context,originalImageUri: Uri): String? {
        return UriPathResolver.resolvePath(context, originalImageUri)

    }

    /**
     * Returns an absolute path for a new <millis>.mp3 file in the external cache, or null without
     * one; the file itself is not created here.
     */
    fun getAudioCachePath(context: Context): String? {
        val cachePath = context.externalCacheDir?.let {
            File(
                it.path, System.currentTimeMillis().toString() + ".mp3"
            )
        }
        return cachePath?.absolutePath
    }

    fun loadImageFile(imageView: AppCompatImageView, file: File?) {
        try {
            Log.d("TAG", "loadImage: ${file?.absolutePath}")
            Glide.with(imageView.context)
                .load(file).into(imageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * imageUrl goes straight to Glide. textView, name and id matter only when loading fails, where
     * they build an initials avatar.
     */
    fun loadImage(
        imageView: AppCompatImageView?,
        imageUrl: String?,
        textView: AppCompatTextView? = null,
        name: String? = null,
        id: String? = null,
    ) {

        if (imageView == null) return

        try {
            Glide.with(imageView.context)
                .load(imageUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.default_avatar)
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d("ImageUtil", "onLoadFailed: ")
                        // A missing or empty name falls back to the literal "O" before initials
                        // are taken.
                        val nameText = if (name.isNullOrEmpty()) "O" else name

                        // The initials view is filled and shown only when both a text view and a
                        // non-empty id are given. The id's hashCode selects the font and
                        // background colour pair.
                        if (textView != null && !id.isNullOrEmpty()) {
                            val (fontColorRes, viewColorRes) = CommunityUtils.getDefaultProfileColors(id.hashCode())
                            textView.setTextColor(ContextCompat.getColor(imageView.context, fontColorRes))
                            textView.setBackgroundColor(
                                ContextCompat.getColor(
                                    imageView.context,
                                    viewColorRes
                                )
                            )
                            textView.text = CommunityUtils.getInitials(nameText).uppercase()
                            textView.visibility = View.VISIBLE
                        }
                        // Returning false lets Glide carry on with its own failure handling for
                        // the image view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * CircleCrop runs first, then RoundedCorners with a 4 dp radius converted to pixels.
     * Exceptions while building the request are ignored.
     */
    fun loadRoundedImage(imageView: AppCompatImageView?, imageUrl: String?) {
        if (imageView == null) return
        try {
            Log.d("loadRoundedImage", "loadRoundedImage: loadRoundedImage: $imageUrl")
            Glide.with(imageView.context)
                .load(imageUrl)
                .placeholder(R.drawable.default_avatar)
                .apply(requestOptions)
                .transform(CircleCrop(), RoundedCorners(CommunityUtils.dpToPx(4f).toInt()))
                .into(imageView)
        } catch (e: Exception) {

        }
    }


    fun handlePermissionRequest(fragment: Fragment, requestCode: Int) {
        val mContext = fragment.requireContext()
        // cameraUri gets a cache URI for every request code. The camera branch replaces it with a
        // FileProvider URI once the photo file exists, while the picker branch leaves the cache
        // URI in place.
        val cacheImageUri = getCacheImageUri(mContext)
        cameraUri = cacheImageUri
        // Request codes other than the two known ones change only cameraUri.
        when (requestCode) {
            cameraRequestCode -> {
                fragment.askPermission(Manifest.permission.CAMERA) {
                    startCameraIntent(fragment)
                }
                    .onDeclined {
                        // The toast and settings redirect happen only when a permission was denied.
                        if (!it.denied.isNullOrEmpty()) {
                            CommunityUtils.showLongToast(
                                fragment.requireContext(),
                                "Kindly provide camera permission"
                            )
                            CommunityUtils.openAppSettings(fragment.requireActivity())

                        }
                    }
            }
            storageRequestCode -> {
                //for devices greater than android version 12
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startImagePicker(fragment)
                } else {
                    fragment.askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        startImagePicker(fragment)
                    }
                        .onDeclined {
                            if (!it.denied.isNullOrEmpty()) {
                                CommunityUtils.showLongToast(
                                    fragment.requireContext(),
                                    "Kindly provide storage permission"
                                )
                                CommunityUtils.openAppSettings(fragment.requireActivity())
                            }
                        }
                }
            }

        }
    }

}
