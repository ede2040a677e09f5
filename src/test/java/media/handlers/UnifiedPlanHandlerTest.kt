/*
 * Runs the media UnifiedPlanHandler as a send transport and checks two things it reports. The
 * first is the connection-state change that close() emits on observer. The second is the RTP
 * parameters returned for a video send with one encoding. Each test builds its own handler with a
 * Logger2 that drops every message, and calls run with a RunConfig before any other call.
 */
package media.handlers

import host.AndroidHostRunner
import io.evbenor.media.DeviceSupport
import io.evbenor.media.DtlsParameters
import io.evbenor.media.ExtendedRtpCapabilities
import io.evbenor.media.IceParameters
import io.evbenor.media.TransportDirection
import io.evbenor.webrtc.Encoding
import io.evbenor.webrtc.VideoStreamTrack
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith

/** The transport's handler: what it tells its transport of the peer connection. */
@RunWith(AndroidHostRunner::class)
class UnifiedPlanHandlerTest {
    @Test fun aChangeOfTheConnectionsStateAfterRunReachesTheTransport() = runBlocking {
        val handler = UnifiedPlanHandler(object : logging.Logger2 {
            override fun debug(message: String) {}
            override fun warn(message: String) {}
            override fun error(message: String) {}
        })
        handler.run(RunConfig(TransportDirection.send, IceParameters("u", "p"), emptyList(), DtlsParameters(), null,
            emptyList(), null, emptyMap(), emptyMap(), ExtendedRtpCapabilities(emptyList(), emptyList())))
        // UNDISPATCHED starts collecting at once, before close() runs, so the state change that
        // close emits is not missed.
        val change = async(start = CoroutineStart.UNDISPATCHED) { handler.observer.first { it.name == "@connectionstatechange" } }
        handler.close()
        // withTimeout turns a change that never comes into a failure after 5 seconds instead of a
        // hang.
        assertEquals(mapOf("state" to "closed"), withTimeout(5000) { change.await() }.data)
    }

    @Test fun aTrackSentWithOneEncodingKeepsTheOffersSsrcAndTheCallersSettings() = runBlocking {
        val handler = UnifiedPlanHandler(object : logging.Logger2 {
            override fun debug(message: String) {}
            override fun warn(message: String) {}
            override fun error(message: String) {}
        })
        // The native capabilities serve as both arguments of getExtendedRtpCapabilities, so the
        // send below negotiates against what the handler itself offers.
        val caps = handler.getNativeRtpCapabilities()
        handler.run(RunConfig(TransportDirection.send, IceParameters("u", "p"), emptyList(), DtlsParameters(), null,
            emptyList(), null, emptyMap(), emptyMap(), DeviceSupport.getExtendedRtpCapabilities(caps, caps)))
        val track = VideoStreamTrack(io.webrtc.VideoTrack("camera", io.webrtc.VideoSource(false)))
        val result = handler.send(ProducerInfo(track, mutableListOf(Encoding().apply { scaleResolutionDownBy = 1.0 }), null, null, null))
        // single() also fails the test if more than one encoding comes back.
        val encoding = result.rtpParameters.encodings!!.single()
        assertNotNull(encoding.ssrc)
        assertEquals(1.0, encoding.scaleResolutionDownBy!!, 0.0)
    }
}
