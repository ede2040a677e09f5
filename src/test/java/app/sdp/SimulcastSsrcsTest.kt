/*
 * Exercises SimulcastSsrcs on a video MediaDescription holding one SSRC with cname and msid lines,
 * plus its retransmission SSRC paired with it in an FID group. addSimulcastStreams is expected to
 * add a SIM group of consecutive SSRCs starting at the first one. Each new SSRC gets an FID
 * partner at the same offset from the original pair and a copy of the attribute lines.
 * getFidGroups reads back one encoding per primary SSRC, and the last test lists the inputs both
 * calls refuse.
 */
package app.sdp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Simulcast layout of a video section's SSRCs: SIM and FID groups, and the encodings read back from them. */
class SimulcastSsrcsTest {
    private fun videoSection() = MediaDescription(
        type = "video",
        ssrcs = mutableListOf(
            Ssrc(1000, "cname", "me"),
            Ssrc(1000, "msid", "stream track"),
            Ssrc(2000, "cname", "me"),
        ),
        ssrcGroups = mutableListOf(SsrcGroup("FID", "1000 2000")),
    )

    @Test
    fun threeStreamsGetConsecutiveSsrcsEachWithItsRetransmissionPair() {
        val section = videoSection()
        SimulcastSsrcs.addSimulcastStreams(section, 3)

        assertEquals(
            listOf("SIM 1000 1001 1002", "FID 1000 2000", "FID 1001 2001", "FID 1002 2002"),
            section.ssrcGroups!!.map { "${it.semantics} ${it.ids}" },
        )
        // Three primaries and three retransmission SSRCs, each with a cname and an msid line: 6 ×
        // 2 = 12.
        assertEquals(12, section.ssrcs!!.size)
        // Every copied msid keeps the original value, so all streams belong to the same track.
        assertEquals(setOf("stream track"), section.ssrcs!!.filter { it.attribute == "msid" }.map { it.value }.toSet())
        // Read back: one encoding per simulcast stream, the retransmission SSRCs folded in.
        assertEquals(listOf(1000L, 1001L, 1002L), SimulcastSsrcs.getFidGroups(section).map { it.ssrc })
    }

    @Test
    fun ssrcsAboveTheSignedIntRangeAreLaidOut() {
        // SSRCs are unsigned 32-bit numbers; PeerConnection picks them anywhere in that range.
        val section = MediaDescription(
            type = "video",
            ssrcs = mutableListOf(Ssrc(3000000000, "cname", "me"), Ssrc(3000000000, "msid", "stream track")),
            ssrcGroups = mutableListOf(SsrcGroup("FID", "3000000000 4000000000")),
        )
        SimulcastSsrcs.addSimulcastStreams(section, 2)

        // Adding 1 to 3000000000 and 4000000000 must not wrap, since both are above 2147483647.
        assertEquals(
            listOf("SIM 3000000000 3000000001", "FID 3000000000 4000000000", "FID 3000000001 4000000001"),
            section.ssrcGroups!!.map { "${it.semantics} ${it.ids}" },
        )
    }

    @Test
    fun ssrcsOutsideAnFidGroupAreEncodingsOfTheirOwn() {
        val section = videoSection().apply { ssrcs!!.add(Ssrc(3000, "cname", "me")) }
        // 3000 has no FID partner, so it is read back as an encoding of its own after the
        // 1000/2000 pair.
        assertEquals(listOf(1000L, 3000L), SimulcastSsrcs.getFidGroups(section).map { it.ssrc })
    }

    @Test
    fun sectionsThatCannotBeLaidOutAreRefused() {
        // A single stream is refused, as is a section with no msid line and one with no SSRCs at
        // all.
        assertThrows(Exception::class.java) { SimulcastSsrcs.addSimulcastStreams(videoSection(), 1) }
        val noMsid = videoSection().apply { ssrcs!!.removeAll { it.attribute == "msid" } }
        assertThrows(Exception::class.java) { SimulcastSsrcs.addSimulcastStreams(noMsid, 2) }
        assertThrows(Exception::class.java) { SimulcastSsrcs.getFidGroups(MediaDescription(ssrcs = mutableListOf())) }
    }
}
