/*
 * Holds one attachment's path, uri and type, plus state that callers change in place through the
 * setters: selection, thumbnail, upload progress and upload status, which starts as STARTED.
 */
package app.data.model

/**
 * Because this is a data class, equals and hashCode include the var fields, so changing progress
 * or selection also changes how the item compares.
 */
data class AttachmentItem(
    private val path: String? = null,
    private var thumbnail: String? = null,
    private val uri: String? = null,
    private val type: String? = null,
    private var isSelected: Boolean = false,
    private val isPlaying: Boolean = false,
    private var progress: Int = 0,
    private var uploadStatus: UploadStatus = UploadStatus.STARTED
) {
    fun getPath(): String? {
        return path
    }

    fun getProgress(): Int {
        return progress
    }

    fun getThumbnail(): String? {
        return thumbnail
    }

    fun getUploadStatus(): UploadStatus {
        return uploadStatus
    }

    fun getUri(): String? {
        return uri
    }

    fun isSelected(): Boolean {
        return isSelected
    }

    fun setProgress(progress: Int) {
        this.progress = progress
    }

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    fun setThumbnail(thumbnail: String?) {
        this.thumbnail = thumbnail
    }

    fun setUploadStatus(uploadStatus: UploadStatus) {
        this.uploadStatus = uploadStatus
    }
}
