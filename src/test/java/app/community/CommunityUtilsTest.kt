/*
 * Pins the wording and parsing rules of CommunityUtils with plain JUnit and no Android runner. It
 * covers reply and file size labels, member names, channel permission levels and server
 * timestamps.
 */
package app.community

import app.data.model.ChannelModel
import app.data.model.Member
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the channel chat shows its messages, members and files by. */
class CommunityUtilsTest {
    @Test
    fun replyCountsAndFileSizesAreWordedForTheList() {
        assertEquals("1 reply", CommunityUtils.formatReplyCount(1))
        assertEquals("0 replies", CommunityUtils.formatReplyCount(0))
        // A count of 150 is shown as 99+ rather than as the number.
        assertEquals(" 99+ replies", CommunityUtils.formatReplyCount(150))
        assertEquals("0", CommunityUtils.formatFileSize(0))
        // 1536 bytes is 1536 / 1024 = 1.5 KB. A whole result such as 2 MB shows no decimal, and 0
        // bytes has no unit.
        assertEquals("1.5 KB", CommunityUtils.formatFileSize(1536))
        assertEquals("2 MB", CommunityUtils.formatFileSize(2L * 1024 * 1024))
    }

    @Test
    fun membersAreNamedByWhatTheyGave() {
        assertEquals("Asha Rao", CommunityUtils.getFullName(Member(firstName = "Asha", lastName = "Rao")))
        // An empty first name is left out of the full name, and a null member gives an empty name.
        assertEquals("Rao", CommunityUtils.getFullName(Member(firstName = "", lastName = "Rao")))
        assertEquals("", CommunityUtils.getFullName(null))
    }

    @Test
    fun onlyAChannelThatForbidsWritingIsReadOnly() {
        // A missing channel counts as writable, so read_only appears only when canWrite is false.
        assertEquals("read_write", CommunityUtils.getPermissionLevel(null))
        assertEquals("read_write", CommunityUtils.getPermissionLevel(ChannelModel(canWrite = true)))
        assertEquals("read_only", CommunityUtils.getPermissionLevel(ChannelModel(canWrite = false)))
    }

    @Test
    fun serverTimesAreReadAndBadOnesGiveNothing() {
        assertEquals(1_765_706_400_000L, CommunityUtils.parseInstant("2025-12-14T10:00:00Z")!!.toEpochMilli())
        // The offset is applied: 15:30 at +05:30 is 10:00 UTC, the same millisecond count as the Z
        // form above.
        assertEquals(1_765_706_400_000L, CommunityUtils.parseInstant("2025-12-14T15:30:00+05:30")!!.toEpochMilli())
        // Text that cannot be parsed, and null, both give null instead of throwing.
        assertNull(CommunityUtils.parseInstant("yesterday"))
        assertNull(CommunityUtils.parseInstant(null))
    }
}
