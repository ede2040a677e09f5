/*
 * Checks a GSTIN in two stages: the trimmed string must fully match a fixed 15-character pattern,
 * then its last character must equal a check character recomputed from the first 14.
 */
package app.util;

/**
 * Helper class to validate GSTIN
 */
public class GstinValidator {

    public static boolean matchesPattern(String gstin, String regex) {
        return gstin.trim().matches(regex);
    }

    private static boolean checkDigitMatches(String gstin) throws Exception {
        String gstinWithCheckDigit = computeCheckDigit(gstin.trim().substring(0, gstin.trim().length() - 1));
        String actual = gstin.trim();
        return actual.equalsIgnoreCase(gstinWithCheckDigit);
    }

    /**
     * Walks right to left with weights 2,1,2,…, folds each weighted alphabet index as quotient
     * plus remainder by 36, and appends the character at index (36 − sum mod 36) mod 36. Example:
     * "A" (index 10) gives 20, so 16, returning "AG". The input is appended untrimmed in its own
     * case, hence the case-insensitive compare.
     */
    public static String computeCheckDigit(String gstin) throws Exception {
        char[] chartArray = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        if (gstin == null) {
            throw new Exception("GSTIN supplied for checkdigit calculation is null");
        }
        int lngth = chartArray.length;
        char[] purebaseChars = gstin.trim().toUpperCase().toCharArray();
        int factor = 2;
        int sum = 0;
        int checkCodePoint = 0;
        int mod = 36;
        for (int i = purebaseChars.length - 1; i >= 0; i--) {
            int codePoint = -1;
            for (int j = 0; j < chartArray.length; j++) {
                if (chartArray[j] == purebaseChars[i]) {
                    codePoint = j;
                }
            }
            int digit = factor * codePoint;
            factor = (factor == 2) ? 1 : 2;
            int temp = (digit / lngth) + (digit % lngth);
            sum += temp;
        }
        int remainder = (mod - (sum % mod)) % mod;
        checkCodePoint = remainder;
        return gstin + chartArray[checkCodePoint];
    }

    /**
     * Null input or any other exception yields false.
     */
    public static boolean isValid(String gstin) {
        try {
            if (matchesPattern(gstin, "[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}")) {
                return checkDigitMatches(gstin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
