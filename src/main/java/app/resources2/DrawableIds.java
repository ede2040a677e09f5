package app.resources2;

/**
 * Maps drawable names to int identifiers as public static final fields, so callers refer to each
 * image or shape by name instead of by a raw number. Every field is a compile-time constant set
 * from a literal, so javac copies the value into each class that reads it, and changing a number
 * here does not reach callers that were already compiled until they are recompiled too. The values
 * rise strictly from the first field to the last and no two fields share one, so any of them can
 * serve as distinct case labels in a single switch.
 */
public final class DrawableIds {
    /**
     * This field starts an unbroken run that lasts through action_gray_button, in which each value
     * is exactly one more than the one before, from 2131230801 to 2131230881, which is 81 entries.
     * A field's offset in the run therefore equals its distance below this line. For example,
     * abc_btn_check_material is 2131230804 - 2131230801 = 3, and it sits three fields below.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230801;
    public static final int abc_action_bar_item_background_material = 2131230802;
    public static final int abc_btn_borderless_material = 2131230803;
    public static final int abc_btn_check_material = 2131230804;
    public static final int abc_btn_check_material_anim = 2131230805;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230806;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230807;
    public static final int abc_btn_colored_material = 2131230808;
    public static final int abc_btn_default_mtrl_shape = 2131230809;
    public static final int abc_btn_radio_material = 2131230810;
    public static final int abc_btn_radio_material_anim = 2131230811;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230812;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230813;
    /**
     * Not every frame between these two endpoints has a field here. The two values differ by only
     * one, 2131230814 and 2131230815, so a caller cannot find frames 00002 to 00011 by adding to
     * this id.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230814;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230815;
    public static final int abc_cab_background_internal_bg = 2131230816;
    public static final int abc_cab_background_top_material = 2131230817;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230818;
    public static final int abc_control_background_material = 2131230819;
    public static final int abc_dialog_material_background = 2131230820;
    public static final int abc_edit_text_material = 2131230821;
    public static final int abc_ic_ab_back_material = 2131230822;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230823;
    public static final int abc_ic_clear_material = 2131230824;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230825;
    public static final int abc_ic_go_search_api_material = 2131230826;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230827;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230828;
    public static final int abc_ic_menu_overflow_material = 2131230829;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230830;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230831;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230832;
    public static final int abc_ic_search_api_material = 2131230833;
    public static final int abc_ic_voice_search_api_material = 2131230834;
    public static final int abc_item_background_holo_dark = 2131230835;
    public static final int abc_item_background_holo_light = 2131230836;
    public static final int abc_list_divider_material = 2131230837;
    public static final int abc_list_divider_mtrl_alpha = 2131230838;
    public static final int abc_list_focused_holo = 2131230839;
    public static final int abc_list_longpressed_holo = 2131230840;
    public static final int abc_list_pressed_holo_dark = 2131230841;
    public static final int abc_list_pressed_holo_light = 2131230842;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230843;
    public static final int abc_list_selector_background_transition_holo_light = 2131230844;
    public static final int abc_list_selector_disabled_holo_dark = 2131230845;
    public static final int abc_list_selector_disabled_holo_light = 2131230846;
    public static final int abc_list_selector_holo_dark = 2131230847;
    public static final int abc_list_selector_holo_light = 2131230848;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230849;
    public static final int abc_popup_background_mtrl_mult = 2131230850;
    public static final int abc_ratingbar_indicator_material = 2131230851;
    public static final int abc_ratingbar_material = 2131230852;
    public static final int abc_ratingbar_small_material = 2131230853;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230854;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230855;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230856;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230857;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230858;
    public static final int abc_seekbar_thumb_material = 2131230859;
    public static final int abc_seekbar_tick_mark_material = 2131230860;
    public static final int abc_seekbar_track_material = 2131230861;
    public static final int abc_spinner_mtrl_am_alpha = 2131230862;
    public static final int abc_spinner_textfield_background_material = 2131230863;
    public static final int abc_star_black_48dp = 2131230864;
    public static final int abc_star_half_black_48dp = 2131230865;
    public static final int abc_switch_thumb_material = 2131230866;
    public static final int abc_switch_track_mtrl_alpha = 2131230867;
    public static final int abc_tab_indicator_material = 2131230868;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230869;
    public static final int abc_text_cursor_material = 2131230870;
    public static final int abc_text_select_handle_left_mtrl = 2131230871;
    public static final int abc_text_select_handle_middle_mtrl = 2131230872;
    public static final int abc_text_select_handle_right_mtrl = 2131230873;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230874;
    public static final int abc_textfield_default_mtrl_alpha = 2131230875;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230876;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230877;
    public static final int abc_textfield_search_material = 2131230878;
    public static final int abc_vector_test = 2131230879;
    public static final int action_button_bg = 2131230880;
    public static final int action_gray_button = 2131230881;
    /**
     * The consecutive run ends here. This value, 2131230888, is seven above action_gray_button's
     * 2131230881, and no field in this class holds the numbers in between. Code must not assume
     * that an id plus one is the next field.
     */
    public static final int assist_background = 2131230888;
    public static final int baseline_remove_red_eye_black_18dp = 2131230901;
    public static final int bg_btn_saved_id = 2131230908;
    /**
     * From here on the gaps grow wider. For example, bg_btn_saved_id at 2131230908 is followed by
     * 2131231007, a step of 99. The values still rise in file order, so the list stays sorted by
     * value as well as grouped by name.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231007;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231008;
    public static final int btn_checkbox_unchecked_mtrl = 2131231009;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231010;
    public static final int btn_radio_off_mtrl = 2131231012;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231013;
    public static final int btn_radio_on_mtrl = 2131231014;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231015;
    public static final int btn_submit_otp = 2131231017;
    public static final int button_brown = 2131231024;
    public static final int button_brown_disabled = 2131231025;
    public static final int button_grey = 2131231026;
    public static final int checked = 2131231028;
    public static final int checkmark_selected = 2131231029;
    public static final int custom_checkbox = 2131231081;
    public static final int down_arrow_hide = 2131231097;
    public static final int drop_shadow = 2131231101;
    /**
     * Paired states are not always neighbours. These two arrows differ by 15 (2131231615 and
     * 2131231630), while the checkbox pair below differs by one. Code that toggles between two
     * states must pick each constant by name rather than by offset.
     */
    public static final int ic_arrow_down_24px = 2131231615;
    public static final int ic_arrow_up_24px = 2131231630;
    public static final int ic_assist_banner = 2131231637;
    /**
     * These two are adjacent, 2131231772 and 2131231773, unlike the standalone checked and
     * unchecked fields. Those two are named alike but are far apart, at 2131231028 and 2131232676.
     */
    public static final int ic_checkbox_selected = 2131231772;
    public static final int ic_checkbox_unselected = 2131231773;
    public static final int ic_close_otp = 2131231789;
    public static final int ic_collapse_copy_2 = 2131231799;
    public static final int ic_collapse_copy_3 = 2131231800;
    public static final int ic_hide_passcode = 2131231954;
    public static final int ic_pause_black_24dp = 2131232167;
    public static final int ic_paytm_assist_revamp = 2131232169;
    public static final int ic_paytm_logo = 2131232170;
    public static final int ic_show_passcode = 2131232313;
    public static final int ic_slide_down_copy = 2131232316;
    public static final int ic_slide_up_copy = 2131232317;
    public static final int layout_progress_bg = 2131232448;
    public static final int layout_shadow = 2131232449;
    /**
     * This notification group is consecutive from 2131232540 to 2131232547. It then skips
     * 2131232548 before notification_template_icon_bg, so the group cannot be walked by adding one
     * from its first id.
     */
    public static final int notification_action_background = 2131232540;
    public static final int notification_bg = 2131232541;
    public static final int notification_bg_low = 2131232542;
    public static final int notification_bg_low_normal = 2131232543;
    public static final int notification_bg_low_pressed = 2131232544;
    public static final int notification_bg_normal = 2131232545;
    public static final int notification_bg_normal_pressed = 2131232546;
    public static final int notification_icon_background = 2131232547;
    public static final int notification_template_icon_bg = 2131232549;
    public static final int notification_template_icon_low_bg = 2131232550;
    public static final int notification_tile_bg = 2131232551;
    public static final int notify_panel_notification_icon_bg = 2131232552;
    public static final int passcode_background = 2131232556;
    public static final int paytm_assist = 2131232558;
    public static final int paytm_assist_icon = 2131232559;
    public static final int paytm_assist_logo = 2131232560;
    public static final int progress_bar_states = 2131232563;
    /**
     * The dark and light tooltip frames sit next to each other, 2131232671 and 2131232672, so each
     * theme variant has its own constant and neither is derived from the other.
     */
    public static final int tooltip_frame_dark = 2131232671;
    public static final int tooltip_frame_light = 2131232672;
    public static final int top_round_corner = 2131232673;
    public static final int unchecked = 2131232676;
    /**
     * This is the largest value in the class, 2131232677. It is still below Integer.MAX_VALUE of
     * 2147483647, so every literal here fits in a signed int without overflow. A new field placed
     * after it keeps the ascending order only if its literal is larger.
     */
    public static final int up_arrow_show = 2131232677;
}
