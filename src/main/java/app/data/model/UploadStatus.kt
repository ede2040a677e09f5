package app.data.model

/** Where the upload of an attachment stands. */
enum class UploadStatus {
    STARTED,
    FINISHED
}
