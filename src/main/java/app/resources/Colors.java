/*
 * Holds integer identifiers for colors as compile-time constants, which the compiler copies into
 * each class that reads them, so a changed value takes effect only after those classes are
 * recompiled.
 */
package app.resources;

public final class Colors {
    public static final int colorAccent = 0x7f06004b;
    public static final int colorPrimary = 0x7f06007b;
    public static final int colorPrimary50 = 0x7f060082;
    public static final int colorPrimaryDark = 0x7f06008a;
    public static final int defaultBgColor = 0x7f0600d5;
    public static final int defaultSeparator = 0x7f0600d6;
    public static final int dyte_blue = 0x7f060112;
    public static final int dyte_white = 0x7f060113;
    public static final int ic_launcher_background = 0x7f060134;
    public static final int purple_500 = 0x7f060373;
    public static final int purple_700 = 0x7f060374;
    public static final int teal_200 = 0x7f0603a8;
    public static final int teal_700 = 0x7f0603a9;
    public static final int white = 0x7f0603c7;
    /**
     * This value is lower than every other entry, so the list is not in numeric order.
     */
    public static final int black = 0x7f06002c;
}
