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

    @Test
    fun aValidNumberTypedWithSpacesOrInLowerCaseIsAccepted() {
        // A base whose check character is a letter; the form may hand it over with spaces or in
        // lowercase (the pattern asks only the fourteenth character to be an uppercase Z).
        val full = GstinValidator.computeCheckDigit("29ABCDE1234F1Z")
        assertEquals('W', full.last())
        assertTrue(GstinValidator.isValid(" $full "))
        assertTrue(GstinValidator.isValid(full.substring(0, 13).lowercase() + "Z" + full.last().lowercaseChar()))
    }
}
