/*
 * Holds one public int per named drawable of the home module. The fields are listed in ASCII name
 * order, and their values rise strictly in that same order. No value repeats. The values run from
 * 2131230862 to 2131231457, with gaps where no field here holds a value. The class has no methods,
 * so code reads the fields directly.
 */
package com.callelor.moment.home;

/**
 * Being abstract, it cannot be created with new; every member is static, so no instance is needed.
 */
public abstract class HomeDrawableIds {

    /**
     * Fields are static but not final, so javac reads each one at runtime instead of inlining it,
     * any code can reassign it, and none can be a switch case label. After this first value the
     * next field jumps to 2131230972, and no field here holds the values between.
     */
    public static int character_traverse_generating_story_card_bg = 2131230862;
    /**
     * From here the home_ fields take consecutive values, one per field, up to
     * home_story_icon_play at 2131231145.
     */
    public static int home_dialog_pip_bg = 2131230972;
    public static int home_icon_ai_creator_input_arrow_down = 2131230973;
    public static int home_icon_album_add = 2131230974;
    public static int home_icon_album_permission = 2131230975;
    public static int home_icon_app_name = 2131230976;
    public static int home_icon_app_slogan = 2131230977;
    public static int home_icon_app_slogan_undline = 2131230978;
    public static int home_icon_arrow_left = 2131230979;
    public static int home_icon_arrow_right = 2131230980;
    public static int home_icon_arrow_up = 2131230981;
    public static int home_icon_at = 2131230982;
    public static int home_icon_bottom_tab_bubble_arrow = 2131230983;
    public static int home_icon_camera_album = 2131230984;
    public static int home_icon_character_arrow_right = 2131230985;
    public static int home_icon_character_earth = 2131230986;
    public static int home_icon_character_lock = 2131230987;
    public static int home_icon_character_traverse_option_bubble = 2131230988;
    public static int home_icon_character_traverse_option_pen = 2131230989;
    /**
     * The follow_checked and follow_plus fields sit on adjacent values, 2131230990 and 2131230991;
     * both are plain ints, so passing one in place of the other still compiles.
     */
    public static int home_icon_clear_screen_follow_checked = 2131230990;
    public static int home_icon_clear_screen_follow_plus = 2131230991;
    public static int home_icon_cloud = 2131230992;
    public static int home_icon_comment = 2131230993;
    public static int home_icon_comment_empty = 2131230994;
    public static int home_icon_copy = 2131230995;
    public static int home_icon_creation_inspiration_bulb = 2131230996;
    public static int home_icon_creator_album_person = 2131230997;
    public static int home_icon_creator_preview_edit_icon = 2131230998;
    public static int home_icon_creator_preview_publish = 2131230999;
    public static int home_icon_draft_error = 2131231000;
    public static int home_icon_dubbing_character = 2131231001;
    public static int home_icon_dubbing_empty = 2131231002;
    public static int home_icon_dubbing_switch = 2131231003;
    public static int home_icon_edit_profile_pen = 2131231004;
    public static int home_icon_edit_profile_switch_avatar = 2131231005;
    public static int home_icon_entry_add = 2131231006;
    public static int home_icon_entry_arrow_down = 2131231007;
    public static int home_icon_entry_arrow_right = 2131231008;
    public static int home_icon_entry_arrow_up = 2131231009;
    public static int home_icon_entry_camera = 2131231010;
    public static int home_icon_entry_camera_bg = 2131231011;
    public static int home_icon_entry_interaction = 2131231012;
    public static int home_icon_entry_meme = 2131231013;
    public static int home_icon_entry_photo = 2131231014;
    public static int home_icon_entry_text = 2131231015;
    public static int home_icon_exit = 2131231016;
    /**
     * feed_like and feed_liked differ by one letter and by one in value (2131231017, 2131231018),
     * so a slip between them compiles and runs without error.
     */
    public static int home_icon_feed_like = 2131231017;
    public static int home_icon_feed_liked = 2131231018;
    public static int home_icon_female = 2131231019;
    public static int home_icon_friends = 2131231020;
    public static int home_icon_global_chat_ai_loading_thinking = 2131231021;
    public static int home_icon_global_chat_character_guide = 2131231022;
    public static int home_icon_global_chat_character_warning = 2131231023;
    public static int home_icon_global_chat_quick_action_sparkle = 2131231024;
    public static int home_icon_global_chat_scroll_bottom = 2131231025;
    public static int home_icon_guide_next = 2131231026;
    public static int home_icon_guide_pre = 2131231027;
    public static int home_icon_home_search = 2131231028;
    public static int home_icon_input_add_image = 2131231029;
    public static int home_icon_input_microphone = 2131231030;
    public static int home_icon_interactive_story_clear_screen_exit_hint = 2131231031;
    public static int home_icon_interactive_story_swipe_hint = 2131231032;
    public static int home_icon_interactive_story_tag = 2131231033;
    public static int home_icon_keyboard = 2131231034;
    public static int home_icon_keyboard_round = 2131231035;
    public static int home_icon_like = 2131231036;
    public static int home_icon_like_filled = 2131231037;
    public static int home_icon_link = 2131231038;
    public static int home_icon_login_board_sticker_selected = 2131231039;
    public static int home_icon_login_boarding_arrow_right = 2131231040;
    public static int home_icon_login_boarding_avatar_switch = 2131231041;
    public static int home_icon_login_boarding_board = 2131231042;
    public static int home_icon_login_boarding_check_mark = 2131231043;
    public static int home_icon_login_boarding_default_avatar = 2131231044;
    public static int home_icon_login_boarding_edit = 2131231045;
    public static int home_icon_login_boarding_female = 2131231046;
    public static int home_icon_login_boarding_finish = 2131231047;
    /**
     * The six login_boarding_img fields, suffixes 0 to 5, hold 2131231048 to 2131231053, so suffix
     * n maps to 2131231048 + n; for example, img_3 is 2131231051.
     */
    public static int home_icon_login_boarding_img_0 = 2131231048;
    public static int home_icon_login_boarding_img_1 = 2131231049;
    public static int home_icon_login_boarding_img_2 = 2131231050;
    public static int home_icon_login_boarding_img_3 = 2131231051;
    public static int home_icon_login_boarding_img_4 = 2131231052;
    public static int home_icon_login_boarding_img_5 = 2131231053;
    public static int home_icon_login_boarding_input_corner = 2131231054;
    public static int home_icon_login_boarding_male = 2131231055;
    public static int home_icon_login_boarding_pen = 2131231056;
    public static int home_icon_login_boarding_refresh_question = 2131231057;
    public static int home_icon_login_boarding_rotate = 2131231058;
    public static int home_icon_login_boarding_star = 2131231059;
    public static int home_icon_login_phone = 2131231060;
    public static int home_icon_login_wx = 2131231061;
    public static int home_icon_logo = 2131231062;
    public static int home_icon_male = 2131231063;
    public static int home_icon_mic = 2131231064;
    public static int home_icon_microphone = 2131231065;
    public static int home_icon_minus_circle = 2131231066;
    public static int home_icon_more = 2131231067;
    public static int home_icon_music_save = 2131231068;
    public static int home_icon_music_selected = 2131231069;
    public static int home_icon_notification_activity = 2131231070;
    public static int home_icon_oc_body_default = 2131231071;
    public static int home_icon_oc_procile_send = 2131231072;
    public static int home_icon_oc_procile_sticker = 2131231073;
    public static int home_icon_oc_procile_sticker_simple = 2131231074;
    public static int home_icon_oc_profile_add = 2131231075;
    public static int home_icon_oc_profile_arrow = 2131231076;
    public static int home_icon_oc_profile_person = 2131231077;
    public static int home_icon_on_this_day_delete = 2131231078;
    public static int home_icon_on_this_day_overlay_arrow = 2131231079;
    /**
     * card1 and card2 of the on_this_day overlay are adjacent, 2131231080 and 2131231081.
     */
    public static int home_icon_on_this_day_overlay_card1 = 2131231080;
    public static int home_icon_on_this_day_overlay_card2 = 2131231081;
    public static int home_icon_on_this_day_overlay_title = 2131231082;
    public static int home_icon_on_this_day_placeholder = 2131231083;
    public static int home_icon_pen = 2131231084;
    public static int home_icon_photo = 2131231085;
    /**
     * Each disable/enable pair puts disable one below enable: dubbing is 2131231086/2131231087 and
     * music is 2131231088/2131231089.
     */
    public static int home_icon_preview_dubbing_disable = 2131231086;
    public static int home_icon_preview_dubbing_enable = 2131231087;
    public static int home_icon_preview_music_disable = 2131231088;
    public static int home_icon_preview_music_enable = 2131231089;
    public static int home_icon_preview_setting = 2131231090;
    public static int home_icon_profile_add = 2131231091;
    public static int home_icon_profile_crop = 2131231092;
    public static int home_icon_profile_edit_avatar_profile = 2131231093;
    public static int home_icon_profile_like_hollow = 2131231094;
    public static int home_icon_profile_liked_filled = 2131231095;
    public static int home_icon_profile_remove_follow = 2131231096;
    public static int home_icon_remix_photo_spark = 2131231097;
    public static int home_icon_remix_template_selected = 2131231098;
    public static int home_icon_reply = 2131231099;
    public static int home_icon_role_search_selected_tick = 2131231100;
    public static int home_icon_role_selected_remove = 2131231101;
    public static int home_icon_rotate = 2131231102;
    public static int home_icon_search = 2131231103;
    public static int home_icon_search_delete = 2131231104;
    public static int home_icon_share = 2131231105;
    public static int home_icon_song_circle = 2131231106;
    public static int home_icon_song_circle_outside = 2131231107;
    /**
     * The two song_cover_mouth fields are consecutive, 2131231108 and 2131231109.
     */
    public static int home_icon_song_cover_mouth_1 = 2131231108;
    public static int home_icon_song_cover_mouth_2 = 2131231109;
    public static int home_icon_song_input_anim = 2131231110;
    public static int home_icon_story_feed_make_same_replay = 2131231111;
    public static int home_icon_story_followed = 2131231112;
    public static int home_icon_story_share = 2131231113;
    public static int home_icon_story_unfollow = 2131231114;
    public static int home_icon_style = 2131231115;
    /**
     * Each thumb icon has a plain and a filled field one value apart, down before up: 2131231116
     * through 2131231119.
     */
    public static int home_icon_thumb_down = 2131231116;
    public static int home_icon_thumb_down_filled = 2131231117;
    public static int home_icon_thumb_up = 2131231118;
    public static int home_icon_thumb_up_filled = 2131231119;
    public static int home_icon_topic_arrow = 2131231120;
    public static int home_icon_topic_arrow_detail = 2131231121;
    public static int home_icon_topic_icon = 2131231122;
    public static int home_icon_topic_like = 2131231123;
    public static int home_icon_traverse_pen = 2131231124;
    public static int home_icon_upload_photo_warning = 2131231125;
    public static int home_icon_user_notify = 2131231126;
    public static int home_icon_user_profile_more = 2131231127;
    public static int home_icon_userprofile_points = 2131231128;
    public static int home_icon_voice_copy = 2131231129;
    public static int home_icon_voice_wave = 2131231130;
    public static int home_icon_wlan = 2131231131;
    public static int home_img_remix_smart_recommend = 2131231132;
    public static int home_interactive_story_guide_first_image = 2131231133;
    public static int home_interactive_story_guide_hand = 2131231134;
    public static int home_interactive_story_guide_long_image = 2131231135;
    public static int home_interactive_story_guide_nav = 2131231136;
    public static int home_interactive_story_intro_bg_texture = 2131231137;
    public static int home_interactive_story_intro_photo = 2131231138;
    public static int home_interactive_story_intro_poster = 2131231139;
    public static int home_interactive_story_intro_send = 2131231140;
    public static int home_interactive_story_intro_star = 2131231141;
    public static int home_interactive_story_intro_star_line = 2131231142;
    public static int home_interactive_story_swipe_guide_circle = 2131231143;
    public static int home_profile_oc_placeholder = 2131231144;
    public static int home_story_icon_play = 2131231145;
    /**
     * ic_add_template ends the consecutive run at 2131231146. The next field jumps to 2131231158,
     * 2131231160 is skipped after ic_interactive_sticker, and the values jump again from
     * 2131231162 to 2131231172.
     */
    public static int ic_add_template = 2131231146;
    public static int ic_friends_empty = 2131231158;
    public static int ic_interactive_sticker = 2131231159;
    public static int ic_livephoto_close = 2131231161;
    public static int ic_livephoto_enable = 2131231162;
    public static int ic_share_music = 2131231172;
    /**
     * The icon_ fields run from 2131231173 to 2131231261. They skip 2131231184 before
     * icon_black_arrow, and 2131231216 and 2131231217 before icon_msg_design.
     */
    public static int icon_account_del_dot = 2131231173;
    public static int icon_add_circle = 2131231174;
    public static int icon_ai_creator_add_role = 2131231175;
    public static int icon_ai_creator_delete = 2131231176;
    public static int icon_ai_creator_new_right = 2131231177;
    public static int icon_album_arrow_down = 2131231178;
    public static int icon_album_arrow_up = 2131231179;
    public static int icon_arrow_left_setting = 2131231180;
    public static int icon_arrow_uturn_left = 2131231181;
    public static int icon_author_input_copy = 2131231182;
    public static int icon_author_input_report = 2131231183;
    public static int icon_black_arrow = 2131231185;
    public static int icon_camera = 2131231186;
    public static int icon_camera_header = 2131231187;
    public static int icon_check_mark = 2131231188;
    public static int icon_comment_play = 2131231189;
    public static int icon_confirm = 2131231190;
    public static int icon_creator_back = 2131231191;
    public static int icon_creator_save = 2131231192;
    public static int icon_crop_delete = 2131231193;
    public static int icon_delete = 2131231194;
    public static int icon_delete_outlined = 2131231195;
    public static int icon_enter_background = 2131231196;
    public static int icon_feed_same_template = 2131231197;
    public static int icon_feed_trash = 2131231198;
    public static int icon_feedback_delete = 2131231199;
    public static int icon_finish = 2131231200;
    public static int icon_flag_outlined = 2131231201;
    public static int icon_flashlight_auto = 2131231202;
    public static int icon_flashlight_off = 2131231203;
    public static int icon_flashlight_on = 2131231204;
    public static int icon_interactive_not_role = 2131231205;
    public static int icon_interactive_remix_card_background = 2131231206;
    public static int icon_interactive_remix_clear_label = 2131231207;
    public static int icon_interactive_remix_label = 2131231208;
    public static int icon_interactive_remix_role_fallback = 2131231209;
    public static int icon_interactive_story_arrow = 2131231210;
    public static int icon_interactive_story_enter = 2131231211;
    /**
     * The four like_filled fields are consecutive, so suffix n maps to 2131231211 + n; for
     * example, _3 is 2131231214.
     */
    public static int icon_like_filled_1 = 2131231212;
    public static int icon_like_filled_2 = 2131231213;
    public static int icon_like_filled_3 = 2131231214;
    public static int icon_like_filled_4 = 2131231215;
    public static int icon_msg_design = 2131231218;
    public static int icon_msg_film = 2131231219;
    public static int icon_msg_pic = 2131231220;
    public static int icon_msg_style = 2131231221;
    public static int icon_no_share_item = 2131231222;
    public static int icon_photo = 2131231223;
    public static int icon_photo_add_filled = 2131231224;
    public static int icon_play_count = 2131231225;
    public static int icon_play_filled = 2131231226;
    public static int icon_profile_link_enter = 2131231227;
    public static int icon_qa_pen = 2131231228;
    public static int icon_save_profile_link = 2131231229;
    public static int icon_send_msg = 2131231230;
    public static int icon_setting = 2131231231;
    public static int icon_setting_about = 2131231232;
    public static int icon_setting_auto_share = 2131231233;
    public static int icon_setting_cooperation = 2131231234;
    public static int icon_setting_exit = 2131231235;
    public static int icon_setting_join_us = 2131231236;
    public static int icon_setting_me = 2131231237;
    public static int icon_setting_menu_arrow_right = 2131231238;
    public static int icon_setting_onlly_friends = 2131231239;
    public static int icon_setting_public = 2131231240;
    public static int icon_setting_report = 2131231241;
    public static int icon_setting_right_arrow = 2131231242;
    public static int icon_share_block = 2131231243;
    public static int icon_share_douyin = 2131231244;
    public static int icon_share_name = 2131231245;
    public static int icon_share_pyq = 2131231246;
    public static int icon_share_qq = 2131231247;
    public static int icon_share_report = 2131231248;
    public static int icon_share_save = 2131231249;
    public static int icon_share_weibo = 2131231250;
    public static int icon_share_wx = 2131231251;
    public static int icon_share_xhs = 2131231252;
    /**
     * The three shot_button fields are consecutive: plain 2131231253, clicked 2131231254, disable
     * 2131231255.
     */
    public static int icon_shot_button = 2131231253;
    public static int icon_shot_button_clicked = 2131231254;
    public static int icon_shot_button_disable = 2131231255;
    public static int icon_story_del = 2131231256;
    public static int icon_story_delete_black = 2131231257;
    public static int icon_story_more = 2131231258;
    public static int icon_story_reject = 2131231259;
    public static int icon_switch_camera = 2131231260;
    public static int icon_user_feed_views = 2131231261;
    /**
     * After icon_user_feed_views the values jump from 2131231261 to 2131231395, and the onboarding
     * fields then run consecutively through onboarding_wordmark at 2131231417.
     */
    public static int onboarding_arrow_right = 2131231395;
    /**
     * The twenty onboarding_card fields use two-digit suffixes 01 to 20, which keeps name order
     * equal to numeric order. They hold 2131231396 to 2131231415, so card nn is 2131231395 + nn;
     * for example, 07 is 2131231402.
     */
    public static int onboarding_card_01 = 2131231396;
    public static int onboarding_card_02 = 2131231397;
    public static int onboarding_card_03 = 2131231398;
    public static int onboarding_card_04 = 2131231399;
    public static int onboarding_card_05 = 2131231400;
    public static int onboarding_card_06 = 2131231401;
    public static int onboarding_card_07 = 2131231402;
    public static int onboarding_card_08 = 2131231403;
    public static int onboarding_card_09 = 2131231404;
    public static int onboarding_card_10 = 2131231405;
    public static int onboarding_card_11 = 2131231406;
    public static int onboarding_card_12 = 2131231407;
    public static int onboarding_card_13 = 2131231408;
    public static int onboarding_card_14 = 2131231409;
    public static int onboarding_card_15 = 2131231410;
    public static int onboarding_card_16 = 2131231411;
    public static int onboarding_card_17 = 2131231412;
    public static int onboarding_card_18 = 2131231413;
    public static int onboarding_card_19 = 2131231414;
    public static int onboarding_card_20 = 2131231415;
    public static int onboarding_logo = 2131231416;
    public static int onboarding_wordmark = 2131231417;
    /**
     * share_logo and splash_logo sit at 2131231423 and 2131231425; no field here holds 2131231424
     * or the values between onboarding_wordmark and share_logo.
     */
    public static int share_logo = 2131231423;
    public static int splash_logo = 2131231425;
    /**
     * Each tab has a normal and a selected field on adjacent values, normal first. Creator,
     * friends, home, personal and search take 2131231426 through 2131231435 in pairs; for example,
     * home is 2131231430 and 2131231431.
     */
    public static int tab_creator_icon_normal = 2131231426;
    public static int tab_creator_icon_selected = 2131231427;
    public static int tab_friends_icon_normal = 2131231428;
    public static int tab_friends_icon_selected = 2131231429;
    public static int tab_home_icon_normal = 2131231430;
    public static int tab_home_icon_selected = 2131231431;
    public static int tab_personal_icon_normal = 2131231432;
    public static int tab_personal_icon_selected = 2131231433;
    public static int tab_search_icon_normal = 2131231434;
    public static int tab_search_icon_selected = 2131231435;
    /**
     * The two water_mark logos close the list at 2131231456 and 2131231457, after a jump from
     * 2131231435.
     */
    public static int water_mark_horizontal_colored_logo = 2131231456;
    public static int water_mark_horizontal_white_logo = 2131231457;
}
