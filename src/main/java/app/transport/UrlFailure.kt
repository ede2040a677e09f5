/*
 * URL failures returned as a Result, each keeping the URL; the subclass marks the failure kind,
 * and ExceptionFailure also keeps the exception.
 */
package app.transport

sealed class UrlFailure(private val url: String): Result() {
    class MalformedUrlFailure(url: String): UrlFailure(url)
    class ClientFailure(url: String): UrlFailure(url)
    class ServerFailure(url: String): UrlFailure(url)
    class NetworkFailure(url: String): UrlFailure(url)
    class ExceptionFailure(
        url: String,
        private val cause: Exception,
    ): UrlFailure(url)
}
