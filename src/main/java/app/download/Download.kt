package app.download

import android.net.Uri
import android.os.Parcelable
import app.core.Extras
import java.io.Serializable

/** A file being downloaded, with its request, progress, status and error. */
interface Download : Parcelable, Serializable {

    /** The groupId of the download.*/
    val groupId: Int

    /** Signifies what action will be taken when this download in added to a queue.*/
    val enqueueAction: EnqueueAction

    /** The id of the file being downloaded.*/
    val id: Int

    /** The namespace of the download.*/
    val namespace: String

    /** The url of the file.*/
    val url: String

    /** The path of the file where the url is being downloaded.*/
    val file: String

    /** The total size in bytes of the file being downloaded.*/
    val total: Long

    /** The total downloaded in bytes on the downloading file.*/
    val downloaded: Long

    /** The download's current progress.*/
    val progress: Int

    /** The current status of the Download's file.*/
    val status: Status

    /** The request used to download the file.*/
    val request: LoaderHelper

    /** The error of the download.*/
    val error: FetchError

    /** The network type needed to allow for the download.*/
    val networkType: Int

    /** The date of creation.*/
    val created: Long

    /** The tag associated to the download.*/
    val tag: String?

    val reason: FrameBitmapHolder

    /** The estimated time for the download to complete.*/
    val eta: Long

    /** Additional data attached to the file being downloaded.*/
    val extras: Extras

    /** Headers that were used with the Download's request.*/
    val headers: Map<String, String>

    /** priority of the request*/
    val priority: Priority

    /**
     * The value comes from the implementing class. This interface sets no rule tying it to status
     * or error.
     */
    val isRetryable: Boolean

    /** The download's progress in percent.*/
    val progressPercent: Int

    /** The URI of the downloaded file.*/
    val fileUri: Uri

}
