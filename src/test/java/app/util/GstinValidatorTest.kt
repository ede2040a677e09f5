package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The GSTIN rule that the billing details form checks before checkout. */
class GstinValidatorTest {
    @Test
    fun checkCharacterIsComputedAndChecked() {
        val base = "27AAPFU0939F1Z"
        val full = GstinValidator.computeCheckDigit(base)
        assertEquals(15, full.length)
        assertTrue(GstinValidator.isValid(full))
        val wrong = base + (if (full.last() == '0') '1' else '0')
        assertFalse(GstinValidator.isValid(wrong))
        assertFalse(GstinValidator.isValid("27AAPFU0939F1X5"))
    }
}
