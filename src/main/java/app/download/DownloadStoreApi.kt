package app.download

/** A store of the fetch queue's downloads, split by status. */
interface DownloadStoreApi
