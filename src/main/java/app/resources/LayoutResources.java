/*
 * Binds each of 56 names to a fixed int id, with no methods and no mutable state. Every field is a
 * static final int set from a literal, so Java copies the value into each class that reads it at
 * compile time. An edited value only reaches code that is recompiled against this class.
 */
package app.resources;

/**
 * Values rise strictly with the alphabetical order of the names, from 2131558471 for
 * activity_dyte_image_viewer up to 2131559145 for view_video_peer.
 */
public final class LayoutResources {
    public static final int activity_dyte_image_viewer = 2131558471;

    public static final int activity_meeting_room = 2131558498;

    public static final int bottom_sheet_chat = 2131558591;

    public static final int bottom_sheet_create_poll = 2131558592;

    public static final int bottom_sheet_plugins = 2131558593;

    public static final int bottom_sheet_polls = 2131558594;

    public static final int dialog_dyte_join_webinar_stage_confirmation = 2131558659;

    public static final int dialog_leave_call = 2131558661;

    public static final int dyte_device_selector = 2131558684;

    public static final int dyte_spinner_item = 2131558685;

    public static final int fragment_dyte_chat = 2131558734;

    public static final int fragment_dyte_group_call = 2131558735;

    public static final int fragment_dyte_livestream = 2131558736;

    public static final int fragment_dyte_polls = 2131558737;

    public static final int fragment_dyte_settings = 2131558738;

    public static final int fragment_dyte_webinar = 2131558739;

    public static final int fragment_participant_host_controls = 2131558763;

    public static final int fragment_participant_list = 2131558764;

    public static final int fragment_participantselector_list = 2131558765;

    public static final int fragment_settings = 2131558779;

    public static final int fragment_setup = 2131558780;

    public static final int full_screen_error = 2131558792;

    public static final int full_screen_loader = 2131558793;

    public static final int grid_paginator = 2131558797;

    public static final int item_create_poll_option = 2131558831;

    public static final int list_everyone_item = 2131558898;

    public static final int list_item_chat_file_message = 2131558899;

    public static final int list_item_chat_image_message = 2131558900;

    public static final int list_item_chat_text_message = 2131558901;

    /**
     * The ids are not a dense sequence: list_item_chat_text_message is 2131558901 but the next
     * field, list_item_plugin, is 2131558903. So one id cannot be found by adding a fixed offset
     * to another.
     */
    public static final int list_item_plugin = 2131558903;

    public static final int list_item_poll = 2131558904;

    public static final int list_item_poll_option = 2131558905;

    public static final int list_participant_item = 2131558906;

    public static final int list_participant_search_box = 2131558907;

    public static final int livestream_indicator = 2131558912;

    public static final int livestream_viewer = 2131558913;

    public static final int meeting_option = 2131558934;

    public static final int participant_item = 2131559009;

    public static final int participant_lable_item = 2131559010;

    public static final int participant_search_box = 2131559011;

    public static final int participant_waitlisted_item = 2131559012;

    public static final int plank_participant_accept_all = 2131559019;

    /**
     * From view_dyte_avatar at 2131559129 through view_grid_2 at 2131559139, the eleven values are
     * consecutive, one apart each; view_render_tag then resumes at 2131559142.
     */
    public static final int view_dyte_avatar = 2131559129;

    public static final int view_dyte_controlbar_button = 2131559130;

    public static final int view_dyte_livestream_controlbar = 2131559131;

    public static final int view_dyte_livestream_header = 2131559132;

    public static final int view_dyte_meeting_controlbar = 2131559133;

    public static final int view_dyte_meeting_header = 2131559134;

    public static final int view_dyte_nametag = 2131559135;

    public static final int view_dyte_participant_tile = 2131559136;

    public static final int view_dyte_recording_indicator = 2131559137;

    public static final int view_dyte_webinar_controlbar = 2131559138;

    public static final int view_grid_2 = 2131559139;

    public static final int view_render_tag = 2131559142;

    public static final int view_screen_header = 2131559143;

    public static final int view_video_peer = 2131559145;
}
