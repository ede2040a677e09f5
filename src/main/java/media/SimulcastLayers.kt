package media

import io.evbenor.webrtc.Encoding

/** How many spatial and temporal layers a list of send encodings makes. */
class SimulcastLayers(val spatialLayers: Int, val temporalLayers: Int) {
    companion object {
        /** One spatial layer per encoding; the temporal layers are the most any encoding asks for (1 when none says). */
        fun fromEncodings(encodings: List<Encoding>): SimulcastLayers =
            SimulcastLayers(
                encodings.size.coerceAtLeast(1),
                encodings.mapNotNull { it.numTemporalLayers }.maxOrNull() ?: 1
            )
    }
}
