/*
 * Holds integer identifiers for drawable images as compile-time constants, listed alphabetically
 * by name, which here is also ascending numeric order from 0x7f0800a9 to 0x7f080786. Because the
 * compiler inlines these values into callers, an edit here needs the dependent classes rebuilt.
 * Every value shares the upper 16 bits 0x7f08, which keeps it apart from the color and dimension
 * identifiers.
 */
package app.resources;

public final class Drawables {
    public static final int auto_layout = 0x7f0800a9;
    public static final int bg_chat_options = 0x7f0800c0;
    public static final int bg_empty_chat = 0x7f0800d2;
    public static final int bg_initials = 0x7f0800d8;
    public static final int bg_leave_button = 0x7f0800d9;
    public static final int bg_rounded_bottomsheet = 0x7f0800e5;
    public static final int bg_rounded_corner_4 = 0x7f0800e7;
    public static final int bg_video = 0x7f0800fd;
    public static final int edittext_background = 0x7f08017f;
    public static final int exit_full_screen = 0x7f0801ca;
    public static final int fullscreen = 0x7f080315;
    public static final int ic_baseline_close_24 = 0x7f0803b9;
    public static final int ic_baseline_fiber_manual_record_24 = 0x7f0803ba;
    public static final int ic_baseline_navigate_before_24 = 0x7f0803bb;
    public static final int ic_baseline_navigate_next_24 = 0x7f0803bc;
    public static final int ic_baseline_videocam_24 = 0x7f0803bd;
    public static final int ic_baseline_videocam_off_24 = 0x7f0803be;
    public static final int ic_camera_off_24 = 0x7f0803e9;
    public static final int ic_camera_on_24 = 0x7f0803ea;
    public static final int ic_cameraswitch = 0x7f0803eb;
    public static final int ic_chat = 0x7f080408;
    public static final int ic_chat_option_attachment_24 = 0x7f080411;
    public static final int ic_chat_option_image_24 = 0x7f080412;
    public static final int ic_chat_options_24 = 0x7f080413;
    public static final int ic_chat_send_24 = 0x7f080414;
    public static final int ic_check = 0x7f080416;
    /**
     * ic_close_24 and ic_cross_24 are separate identifiers, as is ic_baseline_close_24 above, so
     * choosing one over another selects a different image.
     */
    public static final int ic_close_24 = 0x7f080428;
    public static final int ic_cross_24 = 0x7f080450;
    public static final int ic_download_24 = 0x7f080475;
    public static final int ic_dyte_logo_dark = 0x7f08048a;
    public static final int ic_join_stage_24 = 0x7f0804f5;
    public static final int ic_joinstage = 0x7f0804f6;
    public static final int ic_kick = 0x7f0804fc;
    public static final int ic_leave_call_24 = 0x7f080506;
    public static final int ic_leave_stage_24 = 0x7f080508;
    /**
     * The values are not consecutive: ic_mic is 0x7f08053c but ic_mic_off is 0x7f08053e, so an
     * identifier cannot be found by adding one to its neighbor.
     */
    public static final int ic_mic = 0x7f08053c;
    public static final int ic_mic_off = 0x7f08053e;
    public static final int ic_mic_off_24 = 0x7f08053f;
    public static final int ic_mic_on_24 = 0x7f080540;
    public static final int ic_minus_24 = 0x7f080544;
    public static final int ic_more = 0x7f080548;
    public static final int ic_mute_all = 0x7f08055b;
    public static final int ic_participant = 0x7f0805a2;
    public static final int ic_pin = 0x7f0805ba;
    public static final int ic_plugin_24 = 0x7f0805d0;
    public static final int ic_plugins = 0x7f0805d1;
    public static final int ic_poll = 0x7f0805d2;
    public static final int ic_record = 0x7f0805fa;
    public static final int ic_screen_share = 0x7f08061d;
    public static final int ic_search = 0x7f08061e;
    /**
     * ic_setting and ic_settings differ only by a trailing s, yet they hold distinct values,
     * 0x7f08062c and 0x7f08062d.
     */
    public static final int ic_setting = 0x7f08062c;
    public static final int ic_settings = 0x7f08062d;
    public static final int ic_unpin = 0x7f08066b;
    public static final int ic_video = 0x7f080678;
    public static final int ic_video_off = 0x7f08067a;
    public static final int ic_viewer = 0x7f08067d;
    /**
     * livestream and livestream_live are adjacent values, 0x7f0806ca and 0x7f0806cb.
     */
    public static final int livestream = 0x7f0806ca;
    public static final int livestream_live = 0x7f0806cb;
    public static final int red_dot = 0x7f080758;
    public static final int screenshare = 0x7f080768;
    /**
     * This is the last and highest value in the class, 0x7f080786.
     */
    public static final int stop_screenshare = 0x7f080786;
}
