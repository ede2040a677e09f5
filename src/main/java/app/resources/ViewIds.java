/*
 * Mirrors Android view ids from the R.id class as static int fields, and each field has exactly
 * the name of the R.id field it copies, so other code can refer to views through ViewIds instead
 * of R.id. Each field is set once from its R.id counterpart when it is initialized. There are no
 * methods, no mutable state and no call order to respect. Because each initializer names an R.id
 * field directly, removing or renaming an id in the resources stops this class from compiling
 * until the matching field is changed too.
 */
package app.resources;

/**
 * Collection of view-ids.
 */
public final class ViewIds {

    /**
     * The block from here to chat_image_message_text_view_time is not sorted, unlike the block
     * after the blank line. A field's position in the class never affects its value, because each
     * value is read from R.id. A new id can go anywhere, as long as its initializer names an R.id
     * field that exists.
     */
    public static final int button = R.id.button;
    public static final int chat_header = R.id.chat_header;
    public static final int chat_mode_selector = R.id.chat_mode_selector;
    /**
     * Holding an id only names a view. A lookup such as findViewById on a hierarchy that has no
     * view with this id returns null, so the caller must search the hierarchy inflated from a
     * layout that declares the id.
     */
    public static final int chat_recycler_view = R.id.chat_recycler_view;
    public static final int chat_empty_view = R.id.chat_empty_view;
    /**
     * These fields are compile-time constants only when the copied R.id fields are. In that case
     * the compiler inlines each value into callers, and the field may serve as a switch case
     * label. When the R.id fields are not final, as in Android library modules, the values are
     * read at class initialization, and callers must compare them in if statements instead of case
     * labels.
     */
    public static final int chat_input_view = R.id.chat_input_view;
    public static final int chat_dyteimagebutton_options = R.id.chat_dyteimagebutton_options;
    public static final int chat_edit_text_message = R.id.chat_edit_text_message;
    public static final int chat_dyteimagebutton_send = R.id.chat_dyteimagebutton_send;
    public static final int chat_option_send_image = R.id.chat_option_send_image;
    public static final int chat_option_send_file = R.id.chat_option_send_file;
    public static final int chat_options_view = R.id.chat_options_view;
    public static final int chat_options_view_handle = R.id.chat_options_view_handle;
    /**
     * The text-message and image-message ids are separate R.id fields for the sender name and the
     * time. For example, chat_message_text_view_time and chat_image_message_text_view_time are
     * distinct, so code that fills a message row must use the pair that belongs to the layout it
     * inflated.
     */
    public static final int chat_message_text_view = R.id.chat_message_text_view;
    public static final int chat_message_text_view_sender_name = R.id.chat_message_text_view_sender_name;
    public static final int chat_message_text_view_time = R.id.chat_message_text_view_time;
    public static final int chat_image_message_image_view = R.id.chat_image_message_image_view;
    public static final int chat_image_message_text_view_sender_name = R.id.chat_image_message_text_view_sender_name;
    public static final int chat_image_message_text_view_time = R.id.chat_image_message_text_view_time;

    /**
     * From here the fields mostly follow character-code order, which puts upper case before the
     * underscore and the underscore before lower case. So TAG_VIDEO_PARTICIPANT_ID comes ahead of
     * the lower-case names after it, and bottomCenter precedes btnAcceptAll because 'o' sorts
     * before 't'. The order is only a convention; the compiler rejects a second field with the
     * same name in any case.
     */
    public static final int bottom_sheet_chat = R.id.bottom_sheet_chat;
    public static final int bottom_sheet_polls = R.id.bottom_sheet_polls;
    public static final int bottom_sheet_settings = R.id.bottom_sheet_settings;
    /**
     * View.setTag(int, Object) accepts only an application resource id as its key and throws
     * IllegalArgumentException for other values. A key for per-view tags must therefore come from
     * R.id, as this one does, rather than from an arbitrary integer literal.
     */
    public static final int TAG_VIDEO_PARTICIPANT_ID = R.id.TAG_VIDEO_PARTICIPANT_ID;
    public static final int barrier_dyte_header_text = R.id.barrier_dyte_header_text;
    public static final int barrier_join_webinar_stage_confirmation = R.id.barrier_join_webinar_stage_confirmation;
    public static final int barrier_setup_screen_input = R.id.barrier_setup_screen_input;
    /**
     * Names such as bottomCenter, bottomLeft, bottomRight, start, end, horizontal, primary,
     * secondary and danger are R.id entries like every other field here. The stored int is a
     * resource id and carries no position, gravity or style value, so it is no substitute for such
     * values.
     */
    public static final int bottomCenter = R.id.bottomCenter;
    public static final int bottomLeft = R.id.bottomLeft;
    public static final int bottomRight = R.id.bottomRight;
    public static final int btnAcceptAll = R.id.btnAcceptAll;
    public static final int btnExit = R.id.btnExit;
    public static final int btnRetry = R.id.btnRetry;
    public static final int cameraSpacer = R.id.cameraSpacer;
    public static final int chatModeIcon = R.id.chatModeIcon;
    public static final int clAudioSpinner = R.id.clAudioSpinner;
    public static final int clBgContainer = R.id.clBgContainer;
    public static final int clChatContainer = R.id.clChatContainer;
    public static final int clCreateBottomsheet = R.id.clCreateBottomsheet;
    public static final int clCustomGrid = R.id.clCustomGrid;
    public static final int clDialogContainer = R.id.clDialogContainer;
    public static final int clError = R.id.clError;
    public static final int clLeft = R.id.clLeft;
    public static final int clLoader = R.id.clLoader;
    public static final int clPluginsContainer = R.id.clPluginsContainer;
    public static final int clPollsContainer = R.id.clPollsContainer;
    public static final int clRejectedContainer = R.id.clRejectedContainer;
    public static final int clRight = R.id.clRight;
    public static final int clStateContainer = R.id.clStateContainer;
    public static final int clSurfaceContainer = R.id.clSurfaceContainer;
    public static final int clVideoSpinner = R.id.clVideoSpinner;
    public static final int clWaitListContainer = R.id.clWaitListContainer;
    public static final int clWaitingContainer = R.id.clWaitingContainer;
    /**
     * A long name like this one must match the R.id field character for character. Java resolves
     * the initializer by name, so any mismatch is a compile error rather than a failed lookup at
     * runtime.
     */
    public static final int constraintlayout_chat_file_message_file_details = R.id.constraintlayout_chat_file_message_file_details;
    public static final int constraintlayout_join_webinar_stage_confirmation_root = R.id.constraintlayout_join_webinar_stage_confirmation_root;
    public static final int containerSettings = R.id.containerSettings;
    /**
     * The create_poll_ ids are separate from the poll_ and polls_ ids further down. Ids with
     * similar suffixes, such as create_poll_options_container and poll_options_container, are
     * distinct R.id fields, so one cannot stand in for the other in a lookup.
     */
    public static final int create_poll_button = R.id.create_poll_button;
    public static final int create_poll_button_add_option = R.id.create_poll_button_add_option;
    public static final int create_poll_checkbox_anonymous = R.id.create_poll_checkbox_anonymous;
    public static final int create_poll_checkbox_hide_result = R.id.create_poll_checkbox_hide_result;
    public static final int create_poll_edit_text_question = R.id.create_poll_edit_text_question;
    public static final int create_poll_header = R.id.create_poll_header;
    public static final int create_poll_option_button_remove = R.id.create_poll_option_button_remove;
    public static final int create_poll_option_edit_text = R.id.create_poll_option_edit_text;
    public static final int create_poll_options_container = R.id.create_poll_options_container;
    public static final int create_poll_text_view_options = R.id.create_poll_text_view_options;
    public static final int create_poll_text_view_question = R.id.create_poll_text_view_question;
    public static final int cvVideoContainer = R.id.cvVideoContainer;
    public static final int danger = R.id.danger;
    public static final int davAvatar = R.id.davAvatar;
    public static final int dbCancel = R.id.dbCancel;
    public static final int dbEndCall = R.id.dbEndCall;
    public static final int dbEndCallAll = R.id.dbEndCallAll;
    public static final int dcb_livestream = R.id.dcb_livestream;
    public static final int divClose = R.id.divClose;
    public static final int divFile = R.id.divFile;
    public static final int divImage = R.id.divImage;
    public static final int divider = R.id.divider;
    public static final int dlaFile = R.id.dlaFile;
    public static final int dlaImage = R.id.dlaImage;
    public static final int dlaMessage = R.id.dlaMessage;
    public static final int dlaTitle = R.id.dlaTitle;
    public static final int dvpFloating = R.id.dvpFloating;
    public static final int dyteLabelView = R.id.dyteLabelView;
    public static final int dyte_ds_label = R.id.dyte_ds_label;
    public static final int dyteavatarview_dyte_participant_tile = R.id.dyteavatarview_dyte_participant_tile;
    public static final int dytebutton_join_webinar_stage_confirmation_cancel = R.id.dytebutton_join_webinar_stage_confirmation_cancel;
    public static final int dytebutton_join_webinar_stage_confirmation_confirm = R.id.dytebutton_join_webinar_stage_confirmation_confirm;
    /**
     * The camera-toggle ids from here through the setup-screen variant are five separate R.id
     * fields. One is for each of the livestream, meeting and webinar control bars, one is for the
     * stage confirmation and one is for the setup screen. Code that handles the toggle must use
     * the id from whichever of those layouts it inflated, or its lookup finds nothing.
     */
    public static final int dytecameratoggle_dyte_livestream_controlbar = R.id.dytecameratoggle_dyte_livestream_controlbar;
    public static final int dytecameratoggle_dyte_meeting_controlbar = R.id.dytecameratoggle_dyte_meeting_controlbar;
    public static final int dytecameratoggle_dyte_webinar_controlbar = R.id.dytecameratoggle_dyte_webinar_controlbar;
    public static final int dytecameratoggle_join_webinar_stage_confirmation = R.id.dytecameratoggle_join_webinar_stage_confirmation;
    public static final int dytecameratoggle_setup_screen = R.id.dytecameratoggle_setup_screen;
    public static final int dyteclockview_dyte_header = R.id.dyteclockview_dyte_header;
    public static final int dytegridpaginatorview_dyte_header = R.id.dytegridpaginatorview_dyte_header;
    public static final int dytegridview_webinar_screen = R.id.dytegridview_webinar_screen;
    public static final int dyteimagebutton_chat_file_message_download = R.id.dyteimagebutton_chat_file_message_download;
    public static final int dytejoinbutton_setup_screen = R.id.dytejoinbutton_setup_screen;
    public static final int dytejoinstage_dyte_livestream_controlbar = R.id.dytejoinstage_dyte_livestream_controlbar;
    public static final int dytejoinstage_dyte_meeting_controlbar = R.id.dytejoinstage_dyte_meeting_controlbar;
    public static final int dytelabelatom_chat_file_message_file_details = R.id.dytelabelatom_chat_file_message_file_details;
    public static final int dytelabelatom_chat_file_message_file_name = R.id.dytelabelatom_chat_file_message_file_name;
    public static final int dytelabelatom_chat_file_message_sender_name = R.id.dytelabelatom_chat_file_message_sender_name;
    public static final int dytelabelatom_chat_file_message_time = R.id.dytelabelatom_chat_file_message_time;
    public static final int dytelabelatom_setup_self_name = R.id.dytelabelatom_setup_self_name;
    /**
     * The leave-button ids come in three variants, one each for the livestream, meeting and
     * webinar control bars. Unlike the camera and mic toggles, they have no setup-screen or
     * stage-confirmation variant.
     */
    public static final int dyteleavebutton_dyte_livestream_controlbar = R.id.dyteleavebutton_dyte_livestream_controlbar;
    public static final int dyteleavebutton_dyte_meeting_controlbar = R.id.dyteleavebutton_dyte_meeting_controlbar;
    public static final int dyteleavebutton_dyte_webinar_controlbar = R.id.dyteleavebutton_dyte_webinar_controlbar;
    public static final int dytelivestreamindicator_dyte_header = R.id.dytelivestreamindicator_dyte_header;
    public static final int dytelivestreamtoggle_dyte_livestream_controlbar = R.id.dytelivestreamtoggle_dyte_livestream_controlbar;
    public static final int dytelivestreamtoggle_dyte_meeting_controlbar = R.id.dytelivestreamtoggle_dyte_meeting_controlbar;
    public static final int dytemeetingcontrolbarview_meeting_screen = R.id.dytemeetingcontrolbarview_meeting_screen;
    public static final int dytemeetingheaderview_meeting_screen = R.id.dytemeetingheaderview_meeting_screen;
    public static final int dytemeetingheaderview_webinar_screen = R.id.dytemeetingheaderview_webinar_screen;
    public static final int dytemeetingtitletextview_dyte_header = R.id.dytemeetingtitletextview_dyte_header;
    /**
     * The five mic-toggle ids pair one for one with the five camera-toggle ids above. They cover
     * the same three control bars, the stage confirmation and the setup screen.
     */
    public static final int dytemictoggle_dyte_livestream_controlbar = R.id.dytemictoggle_dyte_livestream_controlbar;
    public static final int dytemictoggle_dyte_meeting_controlbar = R.id.dytemictoggle_dyte_meeting_controlbar;
    public static final int dytemictoggle_dyte_webinar_controlbar = R.id.dytemictoggle_dyte_webinar_controlbar;
    public static final int dytemictoggle_join_webinar_stage_confirmation = R.id.dytemictoggle_join_webinar_stage_confirmation;
    public static final int dytemictoggle_setup_screen = R.id.dytemictoggle_setup_screen;
    /**
     * The more-toggle ids, like the leave-button ids, exist only for the livestream, meeting and
     * webinar control bars.
     */
    public static final int dytemoretoggle_dyte_livestream_controlbar = R.id.dytemoretoggle_dyte_livestream_controlbar;
    public static final int dytemoretoggle_dyte_meeting_controlbar = R.id.dytemoretoggle_dyte_meeting_controlbar;
    public static final int dytemoretoggle_dyte_webinar_controlbar = R.id.dytemoretoggle_dyte_webinar_controlbar;
    public static final int dytenametagview_dyte_participant_tile = R.id.dytenametagview_dyte_participant_tile;
    public static final int dyteparticipantcountview_dyte_header = R.id.dyteparticipantcountview_dyte_header;
    /**
     * The participant-tile ids are three distinct fields, one each for the stage-confirmation
     * preview, the settings screen and the setup screen. A lookup must use the one declared by the
     * layout in use.
     */
    public static final int dyteparticipanttileview_join_webinar_stage_confirmation_preview = R.id.dyteparticipanttileview_join_webinar_stage_confirmation_preview;
    public static final int dyteparticipanttileview_settings_screen = R.id.dyteparticipanttileview_settings_screen;
    public static final int dyteparticipanttileview_setup_screen = R.id.dyteparticipanttileview_setup_screen;
    public static final int dyterecordingindicator_dyte_header = R.id.dyterecordingindicator_dyte_header;
    public static final int dytewebinarcontrolbarview_webinar_screen = R.id.dytewebinarcontrolbarview_webinar_screen;
    public static final int dytewebinarstagetoggle_dyte_webinar_controlbar = R.id.dytewebinarstagetoggle_dyte_webinar_controlbar;
    public static final int end = R.id.end;
    public static final int etSearchBox = R.id.etSearchBox;
    /**
     * When an id like this is passed to FragmentTransaction.add or replace as the container, the
     * fragment is placed into the view that carries the id. The transaction throws
     * IllegalArgumentException when no such view exists in the hierarchy at the time it runs.
     */
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int guideline_dyte_header_horizontal = R.id.guideline_dyte_header_horizontal;
    public static final int header_button_close = R.id.header_button_close;
    public static final int header_text_view_title = R.id.header_text_view_title;
    public static final int horizontal = R.id.horizontal;
    public static final int hsvTags = R.id.hsvTags;
    public static final int image_viewer_button_close = R.id.image_viewer_button_close;
    public static final int image_viewer_image_view = R.id.image_viewer_image_view;
    public static final int imageview_dyte_avatar = R.id.imageview_dyte_avatar;
    public static final int imageview_dyte_controlbar_button_icon = R.id.imageview_dyte_controlbar_button_icon;
    public static final int imageview_dyte_header_switch_camera = R.id.imageview_dyte_header_switch_camera;
    public static final int imageview_dyte_recording_indicator = R.id.imageview_dyte_recording_indicator;
    public static final int ivAccept = R.id.ivAccept;
    public static final int ivAddRemoveFromStage = R.id.ivAddRemoveFromStage;
    public static final int ivAuto = R.id.ivAuto;
    public static final int ivCameraIndicator = R.id.ivCameraIndicator;
    public static final int ivCancel = R.id.ivCancel;
    public static final int ivChat = R.id.ivChat;
    public static final int ivChevron = R.id.ivChevron;
    public static final int ivClose = R.id.ivClose;
    public static final int ivFullScreen = R.id.ivFullScreen;
    public static final int ivKick = R.id.ivKick;
    public static final int ivMic = R.id.ivMic;
    public static final int ivMuteAll = R.id.ivMuteAll;
    public static final int ivMuteAllAudio = R.id.ivMuteAllAudio;
    public static final int ivMuteAllVideo = R.id.ivMuteAllVideo;
    public static final int ivNext = R.id.ivNext;
    public static final int ivParticipant = R.id.ivParticipant;
    public static final int ivParticipantHostControls = R.id.ivParticipantHostControls;
    public static final int ivPin = R.id.ivPin;
    public static final int ivPinned = R.id.ivPinned;
    public static final int ivPlugins = R.id.ivPlugins;
    public static final int ivPoll = R.id.ivPoll;
    public static final int ivPrev = R.id.ivPrev;
    public static final int ivRecording = R.id.ivRecording;
    public static final int ivReject = R.id.ivReject;
    public static final int ivScreenShare = R.id.ivScreenShare;
    public static final int ivSetting = R.id.ivSetting;
    public static final int joinStageSpacer = R.id.joinStageSpacer;
    public static final int labelChatMode = R.id.labelChatMode;
    public static final int linearlayout_dytegrid_empty_stage_container = R.id.linearlayout_dytegrid_empty_stage_container;
    public static final int liveStreamToggleSpacer = R.id.liveStreamToggleSpacer;
    public static final int llGridView = R.id.llGridView;
    public static final int llPaginatorContainer = R.id.llPaginatorContainer;
    public static final int llPollContainer = R.id.llPollContainer;
    public static final int ls_header = R.id.ls_header;
    public static final int ls_indicator = R.id.ls_indicator;
    public static final int ls_timer = R.id.ls_timer;
    public static final int ls_title = R.id.ls_title;
    public static final int lv_viewer_count = R.id.lv_viewer_count;
    public static final int main_view = R.id.main_view;
    public static final int micSpacer = R.id.micSpacer;
    public static final int moreSpacer = R.id.moreSpacer;
    public static final int newChat = R.id.newChat;
    public static final int newParticipant = R.id.newParticipant;
    public static final int newPoll = R.id.newPoll;
    public static final int participant_header = R.id.participant_header;
    public static final int pbLoader = R.id.pbLoader;
    public static final int plugin_dyteimagebutton_activate = R.id.plugin_dyteimagebutton_activate;
    public static final int plugin_image_view_icon = R.id.plugin_image_view_icon;
    public static final int plugin_text_view_name = R.id.plugin_text_view_name;
    public static final int plugins_header = R.id.plugins_header;
    public static final int plugins_recycler_view = R.id.plugins_recycler_view;
    public static final int plugins_text_view_no_plugins = R.id.plugins_text_view_no_plugins;
    public static final int poll_option_checkbox = R.id.poll_option_checkbox;
    public static final int poll_option_text_view = R.id.poll_option_text_view;
    public static final int poll_option_text_view_vote_count = R.id.poll_option_text_view_vote_count;
    public static final int poll_options_container = R.id.poll_options_container;
    public static final int poll_text_view_creator = R.id.poll_text_view_creator;
    public static final int poll_text_view_question = R.id.poll_text_view_question;
    public static final int polls_button_create_poll = R.id.polls_button_create_poll;
    public static final int polls_header = R.id.polls_header;
    public static final int polls_list = R.id.polls_list;
    public static final int polls_text_view_no_polls = R.id.polls_text_view_no_polls;
    public static final int primary = R.id.primary;
    public static final int progressbar_dyte_controlbar_button = R.id.progressbar_dyte_controlbar_button;
    public static final int progressbar_meeting_room = R.id.progressbar_meeting_room;
    public static final int renderTagTextView = R.id.renderTagTextView;
    public static final int rlAudio = R.id.rlAudio;
    public static final int rlCancel = R.id.rlCancel;
    public static final int rlChat = R.id.rlChat;
    public static final int rlCustomRenderer = R.id.rlCustomRenderer;
    public static final int rlHostContainer = R.id.rlHostContainer;
    public static final int rlKick = R.id.rlKick;
    /**
     * rlZalmeBex sits between rlKick and rlMuteAll rather than in character-code order. Its
     * position has no effect, because its value still comes only from R.id.rlZalmeBex.
     */
    public static final int rlZalmeBex = R.id.rlZalmeBex;
    public static final int rlMuteAll = R.id.rlMuteAll;
    public static final int rlParticipant = R.id.rlParticipant;
    public static final int rlParticipantContainer = R.id.rlParticipantContainer;
    public static final int rlPin = R.id.rlPin;
    public static final int rlPlugins = R.id.rlPlugins;
    public static final int rlPoll = R.id.rlPoll;
    public static final int rlRecording = R.id.rlRecording;
    public static final int rlScreenShare = R.id.rlScreenShare;
    public static final int rlSettings = R.id.rlSettings;
    public static final int rlStageAddRemove = R.id.rlStageAddRemove;
    public static final int rlTopBar = R.id.rlTopBar;
    public static final int rlVideo = R.id.rlVideo;
    public static final int rooView = R.id.rooView;
    public static final int rvParticipantView = R.id.rvParticipantView;
    public static final int rvPeers = R.id.rvPeers;
    public static final int rvPeersHorizontal = R.id.rvPeersHorizontal;
    public static final int secondary = R.id.secondary;
    public static final int selfVideoRenderer = R.id.selfVideoRenderer;
    public static final int settingsButton = R.id.settingsButton;
    /**
     * The eleven space_ ids from here to space_webinarstagetoggle_right_webinar_controlbar are
     * separate R.id entries, one for each toggle and control bar pairing. Each one holds its own
     * value, so a lookup by one of them finds only the view declared with that id.
     */
    public static final int space_cameratoggle_right_livestream_controlbar = R.id.space_cameratoggle_right_livestream_controlbar;
    public static final int space_cameratoggle_right_webinar_controlbar = R.id.space_cameratoggle_right_webinar_controlbar;
    public static final int space_dyte_controlbar_button_icon = R.id.space_dyte_controlbar_button_icon;
    public static final int space_dyte_header_recording_paginator = R.id.space_dyte_header_recording_paginator;
    public static final int space_joinstage_right_livestream_controlbar = R.id.space_joinstage_right_livestream_controlbar;
    public static final int space_livestreamtoggle_right_livestream_controlbar = R.id.space_livestreamtoggle_right_livestream_controlbar;
    public static final int space_mictoggle_right_livestream_controlbar = R.id.space_mictoggle_right_livestream_controlbar;
    public static final int space_mictoggle_right_webinar_controlbar = R.id.space_mictoggle_right_webinar_controlbar;
    public static final int space_moretoggle_right_livestream_controlbar = R.id.space_moretoggle_right_livestream_controlbar;
    public static final int space_moretoggle_right_webinar_controlbar = R.id.space_moretoggle_right_webinar_controlbar;
    public static final int space_webinarstagetoggle_right_webinar_controlbar = R.id.space_webinarstagetoggle_right_webinar_controlbar;
    public static final int spinner = R.id.spinner;
    public static final int spinnerLayout = R.id.spinnerLayout;
    /**
     * ssLable and tvLable keep the spelling of their R.id fields. Changing the spelling here alone
     * would not compile, because each initializer must name an R.id field that exists.
     */
    public static final int ssLable = R.id.ssLable;
    public static final int start = R.id.start;
    public static final int textInputEditText = R.id.textInputEditText;
    public static final int textview_dyte_avatar_name_initials = R.id.textview_dyte_avatar_name_initials;
    public static final int textview_dyte_controlbar_button_label = R.id.textview_dyte_controlbar_button_label;
    public static final int textview_dyte_nametag_name = R.id.textview_dyte_nametag_name;
    public static final int textview_dyte_recording_indicator = R.id.textview_dyte_recording_indicator;
    public static final int textview_dytegrid_empty_stage_message = R.id.textview_dytegrid_empty_stage_message;
    public static final int textview_dytegrid_empty_stage_title = R.id.textview_dytegrid_empty_stage_title;
    public static final int textview_join_webinar_stage_confirmation_message = R.id.textview_join_webinar_stage_confirmation_message;
    public static final int textview_join_webinar_stage_confirmation_title = R.id.textview_join_webinar_stage_confirmation_title;
    public static final int tvAddRemoveFromStage = R.id.tvAddRemoveFromStage;
    public static final int tvCount = R.id.tvCount;
    public static final int tvErrorMessage = R.id.tvErrorMessage;
    public static final int tvInitials = R.id.tvInitials;
    public static final int tvKick = R.id.tvKick;
    public static final int tvLable = R.id.tvLable;
    public static final int tvLive = R.id.tvLive;
    public static final int tvMuteAllAudio = R.id.tvMuteAllAudio;
    public static final int tvName = R.id.tvName;
    public static final int tvPages = R.id.tvPages;
    public static final int tvParticipantName = R.id.tvParticipantName;
    public static final int tvPin = R.id.tvPin;
    public static final int tvRecording = R.id.tvRecording;
    public static final int tvRejected = R.id.tvRejected;
    public static final int tvSelfInitials = R.id.tvSelfInitials;
    public static final int tvTopBar = R.id.tvTopBar;
    /**
     * view1 to view6 are six separate R.id fields, and the digit is only part of each name. The
     * int values come from the resource build, not from the digits, so code must not derive one of
     * these ids from another by arithmetic.
     */
    public static final int view1 = R.id.view1;
    public static final int view2 = R.id.view2;
    public static final int view3 = R.id.view3;
    public static final int view4 = R.id.view4;
    public static final int view5 = R.id.view5;
    public static final int view6 = R.id.view6;
}
