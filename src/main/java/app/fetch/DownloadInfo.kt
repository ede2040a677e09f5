/*
 * Pairs a request with the mutable state the fetch queue updates while downloading. Request fields
 * are read through on every access. Status, byte counts, error and eta are volatile, so the
 * worker's writes are seen by other threads. Progress, retryability and the file URI are derived
 * from these fields on each read. Only id, namespace, url, file, status and the two byte counts go
 * into a parcel.
 */
package app.fetch

import android.net.Uri
import android.os.Parcel
import app.core.Extras
import app.download.Download
import app.download.EnqueueAction
import app.download.FetchError
import app.download.FrameBitmapHolder
import app.download.LoaderHelper
import app.download.Priority
import app.download.Status
import java.io.File

/** A download held by the fetch queue: its request and what has happened to it so far. */
class DownloadInfo(override val request: LoaderHelper, override val namespace: String) : Download {
    override val id: Int get() = request.id
    override val groupId: Int get() = request.groupId
    override val enqueueAction: EnqueueAction get() = request.enqueueAction
    override val url: String get() = request.url
    override val file: String get() = request.file
    override val networkType: Int get() = request.networkType.ordinal
    override val tag: String? get() = request.tag
    override val extras: Extras get() = request.extras
    override val headers: Map<String, String> get() = request.headers
    override val priority: Priority get() = request.priority
    override val created: Long = System.currentTimeMillis()

    @Volatile override var status: Status = Status.NONE
    @Volatile override var total: Long = -1L
    @Volatile override var downloaded: Long = 0L
    @Volatile override var error: FetchError = FetchError.NONE
    @Volatile override var eta: Long = -1L
    @Volatile var attempts: Int = 0

    override val progress: Int
        get() = when {
            status == Status.COMPLETED -> 100
            // An integer percent, multiplied before dividing so it does not truncate to 0: 512 of
            // 2048 bytes gives 51200 / 2048 = 25. An unknown total (-1) or 0 falls through to -1.
            total > 0 -> ((downloaded * 100) / total).toInt()
            else -> -1
        }
    override val progressPercent: Int get() = progress
    /**
     * Each read builds a fresh block holding the bytes written so far.
     */
    override val reason: FrameBitmapHolder get() = FrameBitmapHolder(id, downloaded)
    /**
     * Only failed or cancelled downloads count as retryable, matching the states retry accepts.
     */
    override val isRetryable: Boolean get() = status == Status.FAILED || status == Status.CANCELLED
    override val fileUri: Uri get() = Uri.fromFile(File(file))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(namespace)
        dest.writeString(url)
        dest.writeString(file)
        dest.writeString(status.name)
        dest.writeLong(total)
        dest.writeLong(downloaded)
    }
}
