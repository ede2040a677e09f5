/*
 * Builds a send offer from the hive UnifiedPlanHandler for one audio track and checks the SDP line
 * by line. Each requested feedback type must appear as an a=rtcp-fb line of payload type 111, next
 * to transport-cc, and never inside an a=fmtp line.
 */
package hive.handlers

import host.AndroidHostRunner
import io.evbenor.webrtc.AudioStreamTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import webrtc.RtpTransceiverDirection

/** The send offer of the hive handler: the chosen codec alone, with the feedback its settings ask for. */
@RunWith(AndroidHostRunner::class)
class UnifiedPlanHandlerTest {
    @Test fun extraFeedbackOfASendBecomesFeedbackLinesOfTheChosenCodec() = runBlocking {
        // An Unconfined scope starts the handler's coroutines in the calling thread, so
        // runBlocking needs no other dispatcher.
        val handler = UnifiedPlanHandler(CoroutineScope(Dispatchers.Unconfined), null)
        handler.init(EcommerceTracker(RtpTransceiverDirection.SendOnly))
        val track = AudioStreamTrack(io.webrtc.AudioTrack("mic", io.webrtc.AudioSource(io.webrtc.MediaConstraints())))
        val sdp = handler.send(EventNames(track, "me", settings = SendSettings("opus", listOf("nack", "ccm fir")))).offer.sdp
        val lines = sdp.lines()
        // Passing sdp as the assertion message prints the whole offer when a line is missing.
        assertTrue(sdp, "a=rtcp-fb:111 nack" in lines && "a=rtcp-fb:111 ccm fir" in lines && "a=rtcp-fb:111 transport-cc" in lines)
        assertTrue(sdp, lines.none { it.startsWith("a=fmtp:111 nack") || it.startsWith("a=fmtp:111 ccm") })
    }
}
