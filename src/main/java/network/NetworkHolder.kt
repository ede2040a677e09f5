package network

import app.network.JsonProvider

/** Where the meeting engine's network helpers are found. */
object NetworkHolder {
    val json = JsonProvider
}
