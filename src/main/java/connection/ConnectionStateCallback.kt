package connection

import transport.TransportState

/** Told each time the meeting's room connection changes state. */
interface ConnectionStateCallback {
    fun onConnectionStateChanged(newState: TransportState)
}
