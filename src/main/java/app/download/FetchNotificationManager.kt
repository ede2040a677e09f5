package app.download

/** Finds the fetch instance a notification's action is for. */
interface FetchNotificationManager {
    fun getFetch(namespace: String): Fetch
}
