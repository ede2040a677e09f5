/*
 * Five int id constants whose values rise with the alphabetical order of their names, inlined into
 * callers at compile time.
 */
package app.resources;

public final class StyleResources {
    public static final int AppBottomSheetDialogTheme = 2132017163;

    public static final int AppModalStyle = 2132017164;

    public static final int DialogTheme = 2132017475;

    public static final int ShapeAppearance_Chat_ImageView = 2132017650;

    public static final int ShapeAppearance_Plugin_Icon_ImageView = 2132017685;
}
