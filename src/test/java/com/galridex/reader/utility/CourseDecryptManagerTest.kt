/*
 * Checks CourseDecryptManager against a course folder written by the test, one folder per item
 * named by its id with an id.json file inside. One item holds a value made by the manager's own
 * encrypt and allows downloads; the other holds a value not made by encrypt. An empty password is
 * expected for that second item and for an item with no folder.
 */
package com.galridex.reader.utility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A course downloaded to the device: its pdf's password and download right come from the item's saved details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CourseDecryptManagerTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun downloadedPdfOpensWithItsStoredPasswordAndDamagedDetailsGiveNone() {
        // Creates the nested folders u1/c1 under the temporary folder, which the rule deletes
        // after the test.
        val course = folder.newFolder("u1", "c1")
        // Sealed by the manager itself, so getPassword must reverse encrypt to give back the plain
        // text.
        val sealed = CourseDecryptManager().encrypt("s3cret-pdf")
        File(course, "i1").apply { mkdirs(); File(this, "i1.json").writeText("""{"p":"$sealed","allowDownload":true}""") }
        File(course, "i2").apply { mkdirs(); File(this, "i2.json").writeText("""{"p":"not-sealed"}""") }

        val manager = CourseDecryptManager.forPath("c1", course.path)
        assertEquals("s3cret-pdf", manager.getPassword("i1"))
        assertTrue(manager.isDownloadAllowed("i1"))
        // The expected path is the item's folder plus book.pdf; the test writes no such file.
        assertEquals(File(course, "i1/book.pdf").absolutePath, manager.getPdfPath("i1"))
        assertEquals("", manager.getPassword("i2"))
        // i2's file has no allowDownload key, and false is expected.
        assertFalse(manager.isDownloadAllowed("i2"))
        assertEquals("", manager.getPassword("missing"))
    }
}
