/*
 * Pairs int[] tables of ids with int index constants; each index constant's name begins with one
 * array's name, and its value is a position in that array. Within every array the ids are in
 * ascending order, and the indices follow that order rather than the order of their names.
 * Reordering or inserting an array entry therefore shifts the positions its index constants must
 * hold. For every array, its indices cover each position exactly once.
 */
package app.resources;

public final class StyleableResources {
    /**
     * DyteAvatarView_android_textSize is 0 although it sorts after textColor by name, since
     * position 0 of DyteAvatarView holds 16842901, the smallest id in that array.
     */
    public static final int DyteAvatarView_android_textColor = 1;

    public static final int DyteAvatarView_android_textSize = 0;

    public static final int DyteAvatarView_dyte_av_backgroundColor = 2;

    /**
     * The same id can sit at different positions in different arrays: 16842964 is position 1 in
     * DyteButton but position 2 in DyteControlBarButton. So an index only has meaning with the
     * array its name begins with.
     */
    public static final int DyteButton_android_background = 1;

    public static final int DyteButton_android_textColor = 0;

    public static final int DyteButton_dyte_btn_variant = 2;

    public static final int DyteClockView_android_background = 1;

    public static final int DyteClockView_android_textColor = 0;

    public static final int DyteControlBarButton_android_background = 2;

    public static final int DyteControlBarButton_android_text = 3;

    public static final int DyteControlBarButton_android_textColor = 1;

    public static final int DyteControlBarButton_android_textSize = 0;

    public static final int DyteControlBarButton_dyte_cbb_icon = 4;

    public static final int DyteControlBarButton_dyte_cbb_iconPadding = 5;

    public static final int DyteControlBarButton_dyte_cbb_iconSize = 6;

    public static final int DyteControlBarButton_dyte_cbb_showText = 7;

    /**
     * This is the highest index here: 8 selects the last of the nine entries of
     * DyteControlBarButton, which holds 2130969143.
     */
    public static final int DyteControlBarButton_dyte_cbb_variant = 8;

    public static final int DyteControlBarView_android_background = 0;

    public static final int DyteDeviceSelector_dyte_ds_label = 0;

    public static final int DyteHeaderView_android_background = 0;

    public static final int DyteMeetingTitleView_android_background = 2;

    public static final int DyteMeetingTitleView_android_textColor = 1;

    public static final int DyteMeetingTitleView_android_textStyle = 0;

    public static final int DyteNameTagView_android_background = 1;

    public static final int DyteNameTagView_android_textColor = 0;

    public static final int DyteNameTagView_dyte_ntv_audioVisualizerPosition = 2;

    public static final int DyteNameTagView_dyte_ntv_maxLength = 3;

    public static final int DyteParticipantCountView_android_background = 1;

    public static final int DyteParticipantCountView_android_textColor = 0;

    public static final int DyteParticipantTileView_cardBackgroundColor = 0;

    public static final int DyteParticipantTileView_cardCornerRadius = 1;

    public static final int DyteParticipantTileView_dyte_ptv_nameTagPosition = 2;

    public static final int WifiSignalStrengthView_autoUpdating = 0;

    public static final int WifiSignalStrengthView_backgroundColor = 1;

    public static final int WifiSignalStrengthView_fill = 2;

    public static final int WifiSignalStrengthView_fillColor = 3;

    public static final int WifiSignalStrengthView_wifiOff = 4;

    /**
     * Unlike the int fields, these arrays are not compile-time constants and are read at run time.
     * Final fixes only the reference, so the elements stay writable, and each array is a single
     * instance seen by every reader.
     */
    public static final int[] DyteAvatarView = {
      16842901, 16842904, 2130969137
    };

    public static final int[] DyteButton = {
      16842904, 16842964, 2130969138
    };

    public static final int[] DyteClockView = {
      16842904, 16842964
    };

    public static final int[] DyteControlBarButton = {
      16842901, 16842904, 16842964, 16843087, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143
    };

    /**
     * DyteControlBarView and DyteHeaderView hold equal contents but are two separate array
     * objects, so each has its own index constant.
     */
    public static final int[] DyteControlBarView = {
      16842964
    };

    public static final int[] DyteDeviceSelector = {
      2130969144
    };

    public static final int[] DyteHeaderView = {
      16842964
    };

    public static final int[] DyteMeetingTitleView = {
      16842903, 16842904, 16842964
    };

    public static final int[] DyteNameTagView = {
      16842904, 16842964, 2130969145, 2130969146
    };

    public static final int[] DyteParticipantCountView = {
      16842904, 16842964
    };

    public static final int[] DyteParticipantTileView = {
      2130968775, 2130968776, 2130969147
    };

    public static final int[] WifiSignalStrengthView = {
      2130968673, 2130968677, 2130969224, 2130969225, 2130970306
    };
}
