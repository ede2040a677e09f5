package app.download

import app.core.Downloader

/**
 * An enum of possible errors associated with a Download.
 */
enum class FetchError(
    val code: Int,
    var throwable: Throwable? = null,
    var httpResponse: Downloader.Response? = null
) {
    /**
     *  An unknown or unspecified error.
     */
    UNKNOWN(-1),

    /**
     * No error occurred.
     */
    NONE(0),

    /**
     * Error occurred because a file could not be created.
     */
    FILE_NOT_CREATED(1),

    /**
     * Error occurred because a network connection timed out.
     */
    CONNECTION_TIMED_OUT(2),

    /**
     * Error occurred because the host was unknown.
     */
    UNKNOWN_HOST(3),

    /**
     * Error occurred because a HTTP 404 response was encountered.
     */
    HTTP_NOT_FOUND(4),

    /**
     * Error occurred because write permission was denied.
     */
    WRITE_PERMISSION_DENIED(5),

    /**
     * Error occurred because no storage space is left on the device.
     */
    NO_STORAGE_SPACE(6),

    /**
     * Error occurred because no network connection was detected.
     */
    NO_NETWORK_CONNECTION(7),

    /**
     * Error occurred because the server returned an empty response.
     */
    EMPTY_RESPONSE_FROM_SERVER(8),

    /**
     * Error occurred because request already exists.
     */
    REQUEST_ALREADY_EXIST(9),

    /**
     * Error occurred because no download was found.
     */
    DOWNLOAD_NOT_FOUND(10),

    /**
     * Error occurred due to an error in the Fetch database.
     */
    FETCH_DATABASE_ERROR(11),

    /**
     * Error occurred because request with identifier already exists.
     */
    REQUEST_WITH_ID_ALREADY_EXIST(13),

    /**
     * Error occurred because a request with the same file path already exists.
     */
    REQUEST_WITH_FILE_PATH_ALREADY_EXIST(14),

    /**
     * Error occurred because the request was not successful.
     */
    REQUEST_NOT_SUCCESSFUL(15),

    /**
     * Error occurred due to an unknown IO error.
     */
    UNKNOWN_IO_ERROR(16),

    /**
     * Error occurred because the file was not found.
     */
    FILE_NOT_FOUND(17),

    /**
     * Error occurred due to an invalid server url.
     */
    FETCH_FILE_SERVER_URL_INVALID(19),

    /**
     * Error occurred due to an invalid content hash.
     */
    INVALID_CONTENT_HASH(20),

    /**
     * Error occurred because the request could not be updated.
     */
    FAILED_TO_UPDATE_REQUEST(21),

    /**
     * Error occurred because completed download could not be added.
     */
    FAILED_TO_ADD_COMPLETED_DOWNLOAD(22),

    /**
     * Error occurred because server response is invalid.
     */
    FETCH_FILE_SERVER_INVALID_RESPONSE(23),

    /**
     * Error occurred because request does not exist.
     */
    REQUEST_DOES_NOT_EXIST(24),

    /**
     * Error occurred because enqueue was not successful.
     */
    ENQUEUE_NOT_SUCCESSFUL(25),

    /**
     * Error occurred because Completed Download could not be added successfully.
     */
    COMPLETED_NOT_ADDED_SUCCESSFULLY(26),

    /**
     * Error occurred because enqueued requests are not distinct.
     */
    ENQUEUED_REQUESTS_ARE_NOT_DISTINCT(27),

    /**
     * Error occurred because incomplete download file could not be renamed.
     */
    FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE(28),

    /**
     * Error occurred because file could not be renamed.
     */
    FAILED_TO_RENAME_FILE(29),

    /**
     * Error occurred because file could not be allocated.
     */
    FILE_ALLOCATION_FAILED(30);

    companion object {

        /**
         * Maps a stored code back to its constant, so fromCode(e.code) returns e for every
         * constant. A new constant also needs a branch here, or its code decodes to UNKNOWN.
         */
        fun fromCode(value: Int): FetchError {
            return when (value) {
                -1 -> UNKNOWN
                // Zero means no error. Any error check should test against NONE rather than
                // UNKNOWN.
                0 -> NONE
                1 -> FILE_NOT_CREATED
                2 -> CONNECTION_TIMED_OUT
                3 -> UNKNOWN_HOST
                4 -> HTTP_NOT_FOUND
                5 -> WRITE_PERMISSION_DENIED
                6 -> NO_STORAGE_SPACE
                7 -> NO_NETWORK_CONNECTION
                8 -> EMPTY_RESPONSE_FROM_SERVER
                9 -> REQUEST_ALREADY_EXIST
                10 -> DOWNLOAD_NOT_FOUND
                // Code 12 has no constant, so it falls through to UNKNOWN.
                11 -> FETCH_DATABASE_ERROR
                13 -> REQUEST_WITH_ID_ALREADY_EXIST
                14 -> REQUEST_WITH_FILE_PATH_ALREADY_EXIST
                15 -> REQUEST_NOT_SUCCESSFUL
                16 -> UNKNOWN_IO_ERROR
                // Code 18 is skipped as well and decodes to UNKNOWN.
                17 -> FILE_NOT_FOUND
                19 -> FETCH_FILE_SERVER_URL_INVALID
                20 -> INVALID_CONTENT_HASH
                21 -> FAILED_TO_UPDATE_REQUEST
                22 -> FAILED_TO_ADD_COMPLETED_DOWNLOAD
                23 -> FETCH_FILE_SERVER_INVALID_RESPONSE
                24 -> REQUEST_DOES_NOT_EXIST
                25 -> ENQUEUE_NOT_SUCCESSFUL
                26 -> COMPLETED_NOT_ADDED_SUCCESSFULLY
                27 -> ENQUEUED_REQUESTS_ARE_NOT_DISTINCT
                28 -> FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE
                29 -> FAILED_TO_RENAME_FILE
                // This is the highest code. Any larger value, and any negative value other than
                // -1, reaches else.
                30 -> FILE_ALLOCATION_FAILED
                else -> UNKNOWN
            }
        }
    }
}
