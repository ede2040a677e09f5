/*
 * Holds integer identifiers for dimensions as compile-time constants. All of them share the upper
 * 16 bits 0x7f07, unlike the 0x7f06 color and 0x7f08 drawable values, so no identifier here equals
 * one in those classes.
 */
package app.resources;

public final class Dimens {
    public static final int dyte_dimen_10dp = 0x7f0700e1;
    public static final int dyte_dimen_8dp = 0x7f0700e2;
    public static final int dyte_nametag_horizontal_margin_in_participanttile = 0x7f0700e3;
    public static final int dyte_nametag_vertical_margin_in_participanttile = 0x7f0700e4;
    public static final int dyte_size_controlbar_button_icon = 0x7f0700e5;
    public static final int dyte_vertical_spacing_16 = 0x7f0700e6;
    public static final int dyte_vertical_spacing_chat = 0x7f0700e7;
    public static final int dyte_vertical_spacing_polls = 0x7f0700e8;
    public static final  int padding_vertical_dytejoinwebinarstageconfirmationdialog = 0x7f070352;
    public static final int padding_horizontal_dytejoinwebinarstageconfirmationdialog = 0x7f070351;
    /**
     * As with the padding pair above, the higher value comes first, 0x7f070252 before 0x7f070251,
     * so file order does not follow value.
     */
    public static final int margin_horizontal_dytegrid_empty_stage_title = 0x7f070252;
    public static final int margin_horizontal_dytegrid_empty_stage_message = 0x7f070251;
}
