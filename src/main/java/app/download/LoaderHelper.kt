package app.download

import app.core.Extras
import download.NetworkType

/** A request to the fetch queue: download [url] into the file at [file]. Its id follows from both. */
class LoaderHelper(val url: String, val file: String) {
    val id: Int = 31 * url.hashCode() + file.hashCode()
    var priority: Priority = Priority.NORMAL
    var networkType: NetworkType = NetworkType.ALL
    var tag: String? = null
    var extras: Extras = Extras(emptyMap())
    var groupId: Int = 0
    val headers: MutableMap<String, String> = mutableMapOf()
    var enqueueAction: EnqueueAction = EnqueueAction.REPLACE_EXISTING
}
