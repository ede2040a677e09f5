/*
 * Resolves a URI to a Socket, sharing one cached Manager per protocol, host and port unless the
 * options or an existing socket force a separate one.
 */
package socketio

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath

/**
 * Controls Manager instances and how connections resolve.
 */
object UrlResolver {

  private val managers = mutableMapOf<String, Manager>()

  private fun resolveSocket(uri: String, opts: ConnectOptions): Socket {

    val urlBuilder = io.ktor.http.URLBuilder(uri)

    val path = urlBuilder.encodedPath
    val protocol = urlBuilder.protocol
    val host = urlBuilder.host
    val port = urlBuilder.port

    val id = "${protocol}://${host}:${port}"
    // A fresh Manager that is not cached is used when forceNew is set, when multiplex is false, or
    // when the cached manager already holds a socket for this path. For example, a second connect
    // to the same host's "/chat" gets its own manager.
    val manager = if (opts.forceNew == true || opts.multiplex == false || managers[id]?.sockets()?.containsKey(path) == true) {
      Manager(uri, opts)
    } else {
      managers.getOrPut(id) { Manager(uri, opts) }
    }

    if (!urlBuilder.parameters.isEmpty()) {
      val query = urlBuilder.parameters.build()
      opts.setQuery(query)
    }

    // Use "/" when the URL has no path segments
    return manager.socket(if (urlBuilder.pathSegments.isEmpty()) "/" else path)
  }

  fun forUri(uri: String, opts: ConnectOptions): Socket {
    return resolveSocket(uri, opts)
  }
}
