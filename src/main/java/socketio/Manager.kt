package socketio

import io.ktor.http.Parameters
import io.ktor.http.formUrlEncode
import io.socket.client.IO
import java.net.URI

/** How a socket.io connection is opened: whether it gets a manager of its own, its auth and its query. */
class ConnectOptions(
    var forceNew: Boolean? = null,
    var multiplex: Boolean? = null,
    var auth: Map<String, String> = emptyMap(),
) {
    var query: String? = null
        private set

    fun setQuery(parameters: Parameters) {
        query = parameters.formUrlEncode()
    }

    internal fun toOptions(): IO.Options = IO.Options.builder().setAuth(auth).setQuery(query)
        .setForceNew(forceNew == true).setMultiplex(multiplex != false).build()
}

/** One connection to a socket.io server (on the io.socket client); it hands out a socket per namespace path. */
class Manager(uri: String, private val opts: ConnectOptions) {
    private val raw = io.socket.client.Manager(URI(uri), opts.toOptions())
    private val sockets = LinkedHashMap<String, Socket>()

    fun sockets(): Map<String, Socket> = sockets

    fun socket(path: String): Socket = sockets.getOrPut(path) { Socket(raw.socket(path, opts.toOptions())) }
}

/** A socket of one namespace: its events reach the listeners added with [on]. */
class Socket internal constructor(private val raw: io.socket.client.Socket) {
    fun on(event: String, listener: (Any?) -> Unit) {
        raw.on(event) { args -> listener(args.firstOrNull()) }
    }

    fun emit(event: String, vararg args: Any) {
        raw.emit(event, *args)
    }

    fun connect() {
        raw.connect()
    }

    fun disconnect() {
        raw.disconnect()
    }

    fun isConnected(): Boolean = raw.connected()
}
