/*
 * Maps 1,065 names, each starting with home_, to int values held in public static fields of one
 * abstract class with no methods. Code reads a value by naming the field, for example
 * HomeStrings.home_send. The values run from 2131886347 to 2131887411 with no gaps. A field's
 * value is therefore 2131886347 plus the number of fields above it: home_ai_add_image has 17
 * fields above it, so it holds 2131886364. The names run in ASCII order and the values rise in the
 * same order, so names sharing a prefix occupy one unbroken block of values.
 */
package com.callelor.moment.home;

/**
 * The class is abstract, so new HomeStrings() does not compile, and it has nothing but static
 * fields to offer. The fields are not final, so they are not compile-time constants. They cannot
 * be used as case labels in a switch, and each read loads whatever value the field holds at that
 * moment rather than one copied in when the reading class was compiled. The class is initialized
 * on first use, and no field holds an initial value of zero. The largest value, 2131887411, sits
 * 15596236 below Integer.MAX_VALUE, so each value fits in an int without wrapping.
 */
public abstract class HomeStrings {
    /**
     * This field sets the base of the whole sequence, and the 14 home_account_ fields take
     * 2131886347 through 2131886360. Counting works the same for any field:
     * home_account_verify_code_sent is the 14th field, so it holds 2131886347 + 13 = 2131886360.
     */
    public static int home_account_delete_success = 2131886347;
    public static int home_account_delete_title = 2131886348;
    public static int home_account_on_this_day_disabled = 2131886349;
    public static int home_account_on_this_day_enabled = 2131886350;
    public static int home_account_personalized_close = 2131886351;
    public static int home_account_personalized_close_desc = 2131886352;
    public static int home_account_personalized_close_title = 2131886353;
    public static int home_account_personalized_desc = 2131886354;
    public static int home_account_personalized_disabled = 2131886355;
    public static int home_account_personalized_enabled = 2131886356;
    public static int home_account_personalized_keep = 2131886357;
    public static int home_account_personalized_title = 2131886358;
    public static int home_account_settings_title = 2131886359;
    public static int home_account_verify_code_sent = 2131886360;
    /**
     * The only home_action_ field sorts between home_account_ and home_add_, since t follows c and
     * comes before d. It takes 2131886361, one past the last account value, so the rise by one
     * holds across the change of prefix.
     */
    public static int home_action_param_invalid = 2131886361;
    /**
     * The two home_add_story_placeholder_ fields hold 2131886362 and 2131886363, with normal
     * before text as alphabetical order requires.
     */
    public static int home_add_story_placeholder_normal = 2131886362;
    public static int home_add_story_placeholder_text = 2131886363;
    /**
     * The home_ai_ block is the largest run: 188 fields from 2131886364 to 2131886551, since
     * 2131886551 − 2131886364 + 1 = 188. A field added inside this block while keeping the
     * one-step rise means every later value in the file moves up by one.
     */
    public static int home_ai_add_image = 2131886364;
    public static int home_ai_add_photo_count = 2131886365;
    public static int home_ai_add_ref_image = 2131886366;
    public static int home_ai_add_ref_optional = 2131886367;
    public static int home_ai_add_role = 2131886368;
    public static int home_ai_all_styles = 2131886369;
    public static int home_ai_art_style = 2131886370;
    public static int home_ai_audio_dubbing = 2131886371;
    public static int home_ai_audio_music = 2131886372;
    public static int home_ai_background_generate = 2131886373;
    public static int home_ai_background_music = 2131886374;
    public static int home_ai_busy_try_later = 2131886375;
    public static int home_ai_cache_data_not_exist = 2131886376;
    public static int home_ai_cancel_queue_failed = 2131886377;
    public static int home_ai_cancel_queue_to_edit = 2131886378;
    public static int home_ai_clearing = 2131886379;
    public static int home_ai_click_to_clone_voice = 2131886380;
    public static int home_ai_concurrent_limit = 2131886381;
    public static int home_ai_content_exceeds_limit = 2131886382;
    public static int home_ai_content_generated = 2131886383;
    public static int home_ai_creation_interrupted = 2131886384;
    public static int home_ai_creation_starting_text = 2131886385;
    /**
     * The five home_ai_creator_character_ fields take 2131886386 to 2131886390. The three
     * home_ai_creator_default_prompt_ fields that follow take 2131886391 to 2131886393, because
     * character sorts before default.
     */
    public static int home_ai_creator_character_create_default_prompt_text = 2131886386;
    public static int home_ai_creator_character_create_input_hint = 2131886387;
    public static int home_ai_creator_character_create_named_title = 2131886388;
    public static int home_ai_creator_character_edit_title = 2131886389;
    public static int home_ai_creator_character_modify_input_hint = 2131886390;
    public static int home_ai_creator_default_prompt_image = 2131886391;
    public static int home_ai_creator_default_prompt_multi_image = 2131886392;
    public static int home_ai_creator_default_prompt_text = 2131886393;
    public static int home_ai_creator_input_hint = 2131886394;
    public static int home_ai_creator_placeholder_photo = 2131886395;
    public static int home_ai_crop_failed = 2131886396;
    public static int home_ai_daily_limit = 2131886397;
    public static int home_ai_debug_stop = 2131886398;
    public static int home_ai_default_style = 2131886399;
    public static int home_ai_delete_confirm_message = 2131886400;
    public static int home_ai_delete_confirm_text = 2131886401;
    public static int home_ai_delete_failed = 2131886402;
    public static int home_ai_delete_failed_use_draft = 2131886403;
    public static int home_ai_delete_image_title = 2131886404;
    public static int home_ai_delete_role_image_desc = 2131886405;
    public static int home_ai_delete_role_image_title = 2131886406;
    public static int home_ai_delete_single = 2131886407;
    public static int home_ai_direct_generate = 2131886408;
    public static int home_ai_dislike_select_reason = 2131886409;
    public static int home_ai_dislike_submit = 2131886410;
    public static int home_ai_dislike_tell_us = 2131886411;
    public static int home_ai_done = 2131886412;
    public static int home_ai_dubbing_complete = 2131886413;
    public static int home_ai_dubbing_generating = 2131886414;
    public static int home_ai_dubbing_regenerate_failed = 2131886415;
    public static int home_ai_edit = 2131886416;
    public static int home_ai_edit_ref_image = 2131886417;
    public static int home_ai_enable_dubbing = 2131886418;
    public static int home_ai_enable_music = 2131886419;
    public static int home_ai_example_hint = 2131886420;
    public static int home_ai_exit_queue = 2131886421;
    public static int home_ai_fallback_content_default = 2131886422;
    public static int home_ai_feedback_ai_feeling = 2131886423;
    public static int home_ai_feedback_failed = 2131886424;
    public static int home_ai_feedback_not_alike = 2131886425;
    public static int home_ai_feedback_plot_different = 2131886426;
    public static int home_ai_feedback_received = 2131886427;
    public static int home_ai_feedback_rhythm_bad = 2131886428;
    public static int home_ai_feedback_scene_inconsistent = 2131886429;
    public static int home_ai_feedback_style_dislike = 2131886430;
    public static int home_ai_feedback_text_bad = 2131886431;
    public static int home_ai_finish = 2131886432;
    /**
     * The two gender fields are neighbours at 2131886433 and 2131886434, female before male, so a
     * value check against one never matches the other.
     */
    public static int home_ai_gender_female = 2131886433;
    public static int home_ai_gender_male = 2131886434;
    public static int home_ai_generate = 2131886435;
    public static int home_ai_generating = 2131886436;
    public static int home_ai_image_data_not_exist = 2131886437;
    public static int home_ai_image_file_not_found = 2131886438;
    public static int home_ai_image_list_required = 2131886439;
    public static int home_ai_image_not_redrawable = 2131886440;
    public static int home_ai_image_not_restorable = 2131886441;
    public static int home_ai_image_not_shown = 2131886442;
    public static int home_ai_image_not_undoable = 2131886443;
    public static int home_ai_image_upload_failed = 2131886444;
    public static int home_ai_keep_at_least_one = 2131886445;
    /**
     * home_ai_loading at 2131886446 follows home_ai_keep_at_least_one at 2131886445, because k
     * sorts before l. The three home_ai_music_ fields then hold 2131886447 to 2131886449.
     */
    public static int home_ai_loading = 2131886446;
    public static int home_ai_music_confirm = 2131886447;
    public static int home_ai_music_load_failed = 2131886448;
    public static int home_ai_music_selected_unavailable = 2131886449;
    public static int home_ai_next_step = 2131886450;
    /**
     * The home_ai_no_ fields start here at 2131886451 and run to home_ai_no_undo_generating at
     * 2131886464, fourteen in all. They are all distinct ints, even the near-twins
     * home_ai_no_redraw_during_generation at 2131886458 and home_ai_no_redraw_generating at
     * 2131886459.
     */
    public static int home_ai_no_data = 2131886451;
    public static int home_ai_no_delete_generating = 2131886452;
    public static int home_ai_no_dubbing = 2131886453;
    public static int home_ai_no_feedback_generating = 2131886454;
    public static int home_ai_no_like_generating = 2131886455;
    public static int home_ai_no_photo = 2131886456;
    public static int home_ai_no_redo_generating = 2131886457;
    public static int home_ai_no_redraw_during_generation = 2131886458;
    public static int home_ai_no_redraw_generating = 2131886459;
    public static int home_ai_no_ref_image = 2131886460;
    public static int home_ai_no_save_return = 2131886461;
    public static int home_ai_no_share = 2131886462;
    public static int home_ai_no_story_content = 2131886463;
    public static int home_ai_no_undo_generating = 2131886464;
    /**
     * home_ai_node_ follows home_ai_no_undo_generating because the underscore in no_ (ASCII 95)
     * sorts before the d in node_ (ASCII 100). The six node fields hold 2131886465 to 2131886470.
     */
    public static int home_ai_node_character_creator = 2131886465;
    public static int home_ai_node_elements_analyzer = 2131886466;
    public static int home_ai_node_execution = 2131886467;
    public static int home_ai_node_image_gen = 2131886468;
    public static int home_ai_node_scene_composer = 2131886469;
    public static int home_ai_node_story_writer = 2131886470;
    public static int home_ai_operation_in_progress = 2131886471;
    public static int home_ai_pending_generate = 2131886472;
    public static int home_ai_permission_friends = 2131886473;
    public static int home_ai_permission_public = 2131886474;
    /**
     * The five home_ai_pic_ fields hold 2131886475 (failed) through 2131886479 (waiting) in
     * alphabetical order of their last word.
     */
    public static int home_ai_pic_failed = 2131886475;
    public static int home_ai_pic_generating = 2131886476;
    public static int home_ai_pic_modifying = 2131886477;
    public static int home_ai_pic_success = 2131886478;
    public static int home_ai_pic_waiting = 2131886479;
    /**
     * The four fields whose names begin home_ai_project_id_ have close names but separate values,
     * 2131886480 to 2131886483. Code comparing against one of these ints matches only that exact
     * field.
     */
    public static int home_ai_project_id_empty = 2131886480;
    public static int home_ai_project_id_empty_toast = 2131886481;
    public static int home_ai_project_id_missing = 2131886482;
    public static int home_ai_project_id_null = 2131886483;
    /**
     * The six names beginning home_ai_publish hold 2131886484 to 2131886489.
     * home_ai_publish_and_save comes before home_ai_published because the underscore sorts before
     * e.
     */
    public static int home_ai_publish = 2131886484;
    public static int home_ai_publish_and_save = 2131886485;
    public static int home_ai_publish_reviewing = 2131886486;
    public static int home_ai_publish_will_share_wechat = 2131886487;
    public static int home_ai_published = 2131886488;
    public static int home_ai_publishing = 2131886489;
    /**
     * The four home_ai_queue fields hold 2131886490 to 2131886493. home_ai_queue_wait_finish at
     * 2131886492 comes before home_ai_queuing at 2131886493 because _ sorts before i.
     */
    public static int home_ai_queue = 2131886490;
    public static int home_ai_queue_cannot_edit = 2131886491;
    public static int home_ai_queue_wait_finish = 2131886492;
    public static int home_ai_queuing = 2131886493;
    public static int home_ai_recharge_unlock = 2131886494;
    public static int home_ai_recognizing = 2131886495;
    public static int home_ai_redo = 2131886496;
    public static int home_ai_redraw_failed = 2131886497;
    public static int home_ai_redraw_single = 2131886498;
    public static int home_ai_ref_image_label = 2131886499;
    public static int home_ai_ref_image_name = 2131886500;
    public static int home_ai_regenerate_action = 2131886501;
    public static int home_ai_regenerate_confirm = 2131886502;
    public static int home_ai_regenerate_confirm_text = 2131886503;
    public static int home_ai_regenerated = 2131886504;
    public static int home_ai_request_in_progress = 2131886505;
    public static int home_ai_restore_failed = 2131886506;
    /**
     * The eight home_ai_role_ fields hold 2131886507 to 2131886514. Five of them start
     * home_ai_role_name_ and take 2131886507 through 2131886511.
     */
    public static int home_ai_role_name_duplicate = 2131886507;
    public static int home_ai_role_name_empty = 2131886508;
    public static int home_ai_role_name_required = 2131886509;
    public static int home_ai_role_name_required_input = 2131886510;
    public static int home_ai_role_name_too_long = 2131886511;
    public static int home_ai_role_not_editable = 2131886512;
    public static int home_ai_role_photo_required = 2131886513;
    public static int home_ai_role_save_failed = 2131886514;
    public static int home_ai_save_draft = 2131886515;
    public static int home_ai_saved_to_album = 2131886516;
    public static int home_ai_saving = 2131886517;
    public static int home_ai_sensitive_content = 2131886518;
    public static int home_ai_sensitive_content_replace = 2131886519;
    public static int home_ai_set_gender = 2131886520;
    public static int home_ai_share_after_publish = 2131886521;
    public static int home_ai_share_after_publish_title = 2131886522;
    public static int home_ai_share_wechat = 2131886523;
    public static int home_ai_skip = 2131886524;
    public static int home_ai_skip_direct_generate = 2131886525;
    public static int home_ai_story_description = 2131886526;
    public static int home_ai_style_auto_recommend = 2131886527;
    public static int home_ai_switched_style = 2131886528;
    public static int home_ai_template_info = 2131886529;
    public static int home_ai_text_not_recognized = 2131886530;
    public static int home_ai_text_only_starting_text = 2131886531;
    public static int home_ai_text_too_long = 2131886532;
    public static int home_ai_thanks_for_like = 2131886533;
    public static int home_ai_undo = 2131886534;
    public static int home_ai_undo_confirm_title = 2131886535;
    public static int home_ai_undo_failed = 2131886536;
    public static int home_ai_unlock_character = 2131886537;
    public static int home_ai_unlock_story = 2131886538;
    public static int home_ai_unlocking = 2131886539;
    public static int home_ai_unsupported_image_type = 2131886540;
    public static int home_ai_upload_ref_images = 2131886541;
    public static int home_ai_upload_success_no_path = 2131886542;
    public static int home_ai_uploading = 2131886543;
    public static int home_ai_uploading_please_wait = 2131886544;
    public static int home_ai_voice_config_required = 2131886545;
    public static int home_ai_voice_recommend = 2131886546;
    public static int home_ai_voice_tone = 2131886547;
    public static int home_ai_voice_updated_regenerate = 2131886548;
    public static int home_ai_watermark_text = 2131886549;
    public static int home_ai_who_is_this = 2131886550;
    /**
     * This is the last home_ai_ field, at 2131886551. Its value confirms the 188-field count:
     * 2131886364 + 187 = 2131886551.
     */
    public static int home_ai_work_permission = 2131886551;
    /**
     * The 12 home_album_ fields hold 2131886552 to 2131886563. home_album_take_photo, the last
     * one, is 2131886347 + 216, since 216 fields come before it.
     */
    public static int home_album_all_photos = 2131886552;
    public static int home_album_camera_discard = 2131886553;
    public static int home_album_camera_launch_failed = 2131886554;
    public static int home_album_camera_save_retry_message = 2131886555;
    public static int home_album_go_settings_photo_access = 2131886556;
    public static int home_album_init_failed = 2131886557;
    public static int home_album_load_folder_failed = 2131886558;
    public static int home_album_max_selected = 2131886559;
    public static int home_album_no_photos = 2131886560;
    public static int home_album_open_album = 2131886561;
    public static int home_album_photo_not_found = 2131886562;
    public static int home_album_take_photo = 2131886563;
    /**
     * The five home_asr_btn_ fields hold 2131886564 to 2131886568. cancel, click, the bare desc,
     * pressing and uploading follow the order of the letters after btn_.
     */
    public static int home_asr_btn_cancel_desc = 2131886564;
    public static int home_asr_btn_click_desc = 2131886565;
    public static int home_asr_btn_desc = 2131886566;
    public static int home_asr_btn_pressing_desc = 2131886567;
    public static int home_asr_btn_uploading = 2131886568;
    /**
     * The three home_avatar_update_ fields hold 2131886569 to 2131886571. error sorts before
     * failed, and failed before success.
     */
    public static int home_avatar_update_error = 2131886569;
    public static int home_avatar_update_failed = 2131886570;
    public static int home_avatar_update_success = 2131886571;
    /**
     * The single banner field holds 2131886572, between the avatar block ending at 2131886571 and
     * the block block starting at 2131886573.
     */
    public static int home_banner_push_content = 2131886572;
    /**
     * The six home_block_ fields hold 2131886573 to 2131886578. home_block_cancel at 2131886574
     * and home_block_cancel_action at 2131886575 differ by one, so the shorter name's value is not
     * shared with the longer one.
     */
    public static int home_block_action = 2131886573;
    public static int home_block_cancel = 2131886574;
    public static int home_block_cancel_action = 2131886575;
    public static int home_block_confirm = 2131886576;
    public static int home_block_user_desc = 2131886577;
    public static int home_block_user_title = 2131886578;
    /**
     * The home_boarding_ block has 39 fields, 2131886579 to 2131886617, since 2131886617 −
     * 2131886579 + 1 = 39. Inside it, the sub-groups confirm_, sticker_, style_, text_, transit_
     * and upload_ each take one unbroken stretch.
     */
    public static int home_boarding_avatar_and_nickname_required = 2131886579;
    public static int home_boarding_avatar_required = 2131886580;
    public static int home_boarding_common_default_user = 2131886581;
    public static int home_boarding_common_skip = 2131886582;
    public static int home_boarding_confirm_edit = 2131886583;
    public static int home_boarding_confirm_female = 2131886584;
    public static int home_boarding_confirm_male = 2131886585;
    public static int home_boarding_confirm_title = 2131886586;
    public static int home_boarding_confirm_yes = 2131886587;
    public static int home_boarding_empty_username = 2131886588;
    public static int home_boarding_gender_required = 2131886589;
    public static int home_boarding_next = 2131886590;
    public static int home_boarding_nickname_required = 2131886591;
    public static int home_boarding_skip_confirm_action = 2131886592;
    public static int home_boarding_skip_confirm_desc = 2131886593;
    public static int home_boarding_skip_confirm_title = 2131886594;
    /**
     * The five home_boarding_sticker_ fields hold 2131886595 to 2131886599. max_select_tips comes
     * before the two min_select_ names, and min_select_at_least comes before min_select_tips.
     */
    public static int home_boarding_sticker_confirm = 2131886595;
    public static int home_boarding_sticker_done = 2131886596;
    public static int home_boarding_sticker_max_select_tips = 2131886597;
    public static int home_boarding_sticker_min_select_at_least = 2131886598;
    public static int home_boarding_sticker_min_select_tips = 2131886599;
    public static int home_boarding_style_no_update_tips = 2131886600;
    public static int home_boarding_style_pick_one = 2131886601;
    public static int home_boarding_style_refresh = 2131886602;
    public static int home_boarding_style_title = 2131886603;
    public static int home_boarding_text_done = 2131886604;
    public static int home_boarding_text_intro_subtitle = 2131886605;
    public static int home_boarding_text_like_placeholder = 2131886606;
    public static int home_boarding_text_start_writing = 2131886607;
    public static int home_boarding_text_surprise_title = 2131886608;
    /**
     * The six home_boarding_transit_ fields hold 2131886609 to 2131886614, from
     * base_image_upload_result to welcome.
     */
    public static int home_boarding_transit_base_image_upload_result = 2131886609;
    public static int home_boarding_transit_finish = 2131886610;
    public static int home_boarding_transit_intro = 2131886611;
    public static int home_boarding_transit_sticker_result = 2131886612;
    public static int home_boarding_transit_style_result = 2131886613;
    public static int home_boarding_transit_welcome = 2131886614;
    public static int home_boarding_upload_action = 2131886615;
    public static int home_boarding_upload_subtitle = 2131886616;
    public static int home_boarding_upload_title = 2131886617;
    /**
     * The two home_camera_ fields hold 2131886618 and 2131886619. enable sorts before
     * permission_desc.
     */
    public static int home_camera_enable = 2131886618;
    public static int home_camera_permission_desc = 2131886619;
    /**
     * The home_character_ block has 34 fields, 2131886620 to 2131886653. The last 22 of them start
     * home_character_traverse_ and begin at 2131886632.
     */
    public static int home_character_delete_role_image_confirm = 2131886620;
    public static int home_character_delete_role_image_desc = 2131886621;
    public static int home_character_delete_role_image_title = 2131886622;
    public static int home_character_input_placeholder = 2131886623;
    public static int home_character_name = 2131886624;
    public static int home_character_name_empty = 2131886625;
    public static int home_character_name_max_length = 2131886626;
    public static int home_character_private_use_only = 2131886627;
    public static int home_character_public_use = 2131886628;
    public static int home_character_save = 2131886629;
    public static int home_character_select_add_finish = 2131886630;
    public static int home_character_select_max_count_toast = 2131886631;
    /**
     * The four home_character_traverse_button_ fields hold 2131886632 to 2131886635: two
     * generating_ names, then two one_click_ names, with rocket before sparkles inside each pair.
     */
    public static int home_character_traverse_button_generating_rocket = 2131886632;
    public static int home_character_traverse_button_generating_sparkles = 2131886633;
    public static int home_character_traverse_button_one_click_rocket = 2131886634;
    public static int home_character_traverse_button_one_click_sparkles = 2131886635;
    public static int home_character_traverse_delete_added_role = 2131886636;
    public static int home_character_traverse_description_required = 2131886637;
    /**
     * home_character_traverse_end_card_hint_prefix and
     * home_character_traverse_end_card_hint_suffix are adjacent, at 2131886638 and 2131886639, so
     * a value lookup can tell the two halves apart.
     */
    public static int home_character_traverse_end_card_hint_prefix = 2131886638;
    public static int home_character_traverse_end_card_hint_suffix = 2131886639;
    public static int home_character_traverse_end_card_replace_role = 2131886640;
    public static int home_character_traverse_free_input_fallback = 2131886641;
    public static int home_character_traverse_generate_sparkles = 2131886642;
    public static int home_character_traverse_generating_character_toast = 2131886643;
    public static int home_character_traverse_generating_in_draft = 2131886644;
    public static int home_character_traverse_generating_story_title = 2131886645;
    public static int home_character_traverse_input_placeholder = 2131886646;
    public static int home_character_traverse_login_boarding_welcome = 2131886647;
    public static int home_character_traverse_options_title = 2131886648;
    public static int home_character_traverse_panel_title = 2131886649;
    public static int home_character_traverse_redesign_input_placeholder = 2131886650;
    public static int home_character_traverse_redesign_title = 2131886651;
    public static int home_character_traverse_roles_hint = 2131886652;
    public static int home_character_traverse_roles_title = 2131886653;
    /**
     * The 11 home_chat_ fields hold 2131886654 to 2131886664. home_chat_question_format at
     * 2131886659 and its no_total variant at 2131886660 are separate values.
     */
    public static int home_chat_ai_generated = 2131886654;
    public static int home_chat_click_input_answer = 2131886655;
    public static int home_chat_free_input = 2131886656;
    public static int home_chat_help_answer = 2131886657;
    public static int home_chat_inspiration = 2131886658;
    public static int home_chat_question_format = 2131886659;
    public static int home_chat_question_format_no_total = 2131886660;
    public static int home_chat_reconnecting_toast = 2131886661;
    public static int home_chat_upload_photo = 2131886662;
    public static int home_chat_use_style_create = 2131886663;
    public static int home_chat_voice_inputting = 2131886664;
    /**
     * The 14 home_clone_ fields hold 2131886665 to 2131886678. home_clone_too_long at 2131886673
     * comes before home_clone_too_short at 2131886674, following l before s.
     */
    public static int home_clone_data_error = 2131886665;
    public static int home_clone_file_not_exist = 2131886666;
    public static int home_clone_for_character = 2131886667;
    public static int home_clone_hold_record = 2131886668;
    public static int home_clone_please_read = 2131886669;
    public static int home_clone_record_failed = 2131886670;
    public static int home_clone_recording = 2131886671;
    public static int home_clone_timeout = 2131886672;
    public static int home_clone_too_long = 2131886673;
    public static int home_clone_too_short = 2131886674;
    public static int home_clone_upload_failed = 2131886675;
    public static int home_clone_verify_failed = 2131886676;
    public static int home_clone_verifying = 2131886677;
    public static int home_clone_voice_success = 2131886678;
    /**
     * The home_comment_ block has 24 fields, 2131886679 to 2131886702. The three names starting
     * home_comment_expand take 2131886686 to 2131886688.
     */
    public static int home_comment_author = 2131886679;
    public static int home_comment_collapse = 2131886680;
    public static int home_comment_copy = 2131886681;
    public static int home_comment_copy_failed_empty = 2131886682;
    public static int home_comment_count_format = 2131886683;
    public static int home_comment_delete = 2131886684;
    public static int home_comment_empty = 2131886685;
    public static int home_comment_expand = 2131886686;
    public static int home_comment_expand_more_replies = 2131886687;
    public static int home_comment_expand_replies = 2131886688;
    public static int home_comment_loading = 2131886689;
    public static int home_comment_may_deleted = 2131886690;
    public static int home_comment_me = 2131886691;
    public static int home_comment_no_comments = 2131886692;
    public static int home_comment_no_more = 2131886693;
    public static int home_comment_reply = 2131886694;
    public static int home_comment_reply_action = 2131886695;
    public static int home_comment_reply_to = 2131886696;
    public static int home_comment_report = 2131886697;
    public static int home_comment_report_success = 2131886698;
    public static int home_comment_say_something = 2131886699;
    public static int home_comment_send_failed = 2131886700;
    public static int home_comment_story_desc = 2131886701;
    public static int home_comment_submit_failed = 2131886702;
    /**
     * Four small groups fill 2131886703 to 2131886706. Config, continue and count sort by letters
     * after co: n before u, and f before i inside home_count_wan_.
     */
    public static int home_config_photo_hint = 2131886703;
    public static int home_continue_edit = 2131886704;
    public static int home_count_wan_float = 2131886705;
    public static int home_count_wan_int = 2131886706;
    /**
     * The two home_creation_inspiration_action fields hold 2131886707 and 2131886708. creation
     * sorts before creator because i comes before o.
     */
    public static int home_creation_inspiration_action = 2131886707;
    public static int home_creation_inspiration_action_short = 2131886708;
    /**
     * The 23 home_creator_ fields hold 2131886709 to 2131886731. The five home_creator_tab_ names
     * among them take 2131886724 to 2131886728.
     */
    public static int home_creator_album_banner_default = 2131886709;
    public static int home_creator_album_multi_photo_limit = 2131886710;
    public static int home_creator_album_recent = 2131886711;
    public static int home_creator_album_story_hint = 2131886712;
    public static int home_creator_character_story = 2131886713;
    public static int home_creator_go_create_story = 2131886714;
    public static int home_creator_go_create_story_disable = 2131886715;
    public static int home_creator_input_guide_text = 2131886716;
    public static int home_creator_input_placeholder = 2131886717;
    public static int home_creator_photo_mode = 2131886718;
    public static int home_creator_role_add = 2131886719;
    public static int home_creator_role_create = 2131886720;
    public static int home_creator_role_mode = 2131886721;
    public static int home_creator_role_mode_title = 2131886722;
    public static int home_creator_story_input_placeholder = 2131886723;
    public static int home_creator_tab_character = 2131886724;
    public static int home_creator_tab_comic_story = 2131886725;
    public static int home_creator_tab_guide_bubble = 2131886726;
    public static int home_creator_tab_interactive_story = 2131886727;
    public static int home_creator_tab_photo = 2131886728;
    public static int home_creator_template_mode = 2131886729;
    public static int home_creator_text_mode = 2131886730;
    public static int home_creator_use_my_role_create_story = 2131886731;
    /**
     * The three home_crop_ fields hold 2131886732 to 2131886734. home_crop_save comes before
     * home_crop_saving because e sorts before i.
     */
    public static int home_crop_done = 2131886732;
    public static int home_crop_save = 2131886733;
    public static int home_crop_saving = 2131886734;
    /**
     * The two home_deeplink_ fields hold 2131886735 and 2131886736 and sit between home_crop_ and
     * home_delete_, since e follows c in crop and precedes l in delete.
     */
    public static int home_deeplink_unsupported_feature = 2131886735;
    public static int home_deeplink_upgrade_today_hint = 2131886736;
    /**
     * The 20 home_delete_account_ fields hold 2131886737 to 2131886756. The four other
     * home_delete_ names follow at 2131886757 to 2131886760, because account sorts before confirm,
     * permanent and set.
     */
    public static int home_delete_account_agree_prefix = 2131886737;
    public static int home_delete_account_agreement = 2131886738;
    public static int home_delete_account_code_sent = 2131886739;
    public static int home_delete_account_conditions_desc = 2131886740;
    public static int home_delete_account_confirm = 2131886741;
    public static int home_delete_account_countdown = 2131886742;
    public static int home_delete_account_dispute_desc1 = 2131886743;
    public static int home_delete_account_dispute_desc2 = 2131886744;
    public static int home_delete_account_dispute_title = 2131886745;
    public static int home_delete_account_next = 2131886746;
    public static int home_delete_account_now = 2131886747;
    public static int home_delete_account_resend = 2131886748;
    public static int home_delete_account_safe_desc = 2131886749;
    public static int home_delete_account_safe_title = 2131886750;
    public static int home_delete_account_submit = 2131886751;
    public static int home_delete_account_title = 2131886752;
    public static int home_delete_account_unbind_desc = 2131886753;
    public static int home_delete_account_unbind_title = 2131886754;
    public static int home_delete_account_verify_desc = 2131886755;
    public static int home_delete_account_warning = 2131886756;
    public static int home_delete_confirm_desc = 2131886757;
    public static int home_delete_confirm_title = 2131886758;
    public static int home_delete_permanent = 2131886759;
    public static int home_delete_set_friends_visible = 2131886760;
    /**
     * The single dialog field holds 2131886761, between the delete block ending at 2131886760 and
     * the draft block starting at 2131886762.
     */
    public static int home_dialog_abandon = 2131886761;
    /**
     * The 18 home_draft_ fields hold 2131886762 to 2131886779. Seven of them start
     * home_draft_status_ and take 2131886772 to 2131886778.
     */
    public static int home_draft_completion_default_msg = 2131886762;
    public static int home_draft_count_label = 2131886763;
    public static int home_draft_delete_action = 2131886764;
    public static int home_draft_delete_button = 2131886765;
    public static int home_draft_delete_confirm = 2131886766;
    public static int home_draft_delete_success = 2131886767;
    public static int home_draft_delete_warning = 2131886768;
    public static int home_draft_empty = 2131886769;
    public static int home_draft_go_check = 2131886770;
    public static int home_draft_go_unlock = 2131886771;
    /**
     * home_draft_status_done at 2131886772 and home_draft_status_done_locked at 2131886773 are
     * neighbours, while home_draft_status_locked sits apart at 2131886776, so done_locked and
     * locked are different values.
     */
    public static int home_draft_status_done = 2131886772;
    public static int home_draft_status_done_locked = 2131886773;
    public static int home_draft_status_failed = 2131886774;
    public static int home_draft_status_generating = 2131886775;
    public static int home_draft_status_locked = 2131886776;
    public static int home_draft_status_pending = 2131886777;
    public static int home_draft_status_queuing = 2131886778;
    public static int home_draft_title = 2131886779;
    /**
     * The next five fields hold 2131886780 to 2131886784: two dubbing, two edit and one event.
     * They follow draft in alphabetical order.
     */
    public static int home_dubbing_modify_voice = 2131886780;
    public static int home_dubbing_voice_suffix = 2131886781;
    public static int home_edit_desc = 2131886782;
    public static int home_edit_profile_title = 2131886783;
    public static int home_event_expired = 2131886784;
    /**
     * The home_feed_ block has 29 fields, 2131886785 to 2131886813. The six home_feed_report names
     * take 2131886803 to 2131886810.
     */
    public static int home_feed_ai_generated_vertical = 2131886785;
    public static int home_feed_camera_shot = 2131886786;
    public static int home_feed_comment = 2131886787;
    public static int home_feed_from_album = 2131886788;
    public static int home_feed_interactive_story_tag = 2131886789;
    public static int home_feed_like = 2131886790;
    public static int home_feed_make_same_default_question = 2131886791;
    public static int home_feed_make_same_panel_cta_action_title = 2131886792;
    public static int home_feed_make_same_panel_left_label = 2131886793;
    public static int home_feed_make_same_panel_right_label = 2131886794;
    public static int home_feed_no_data = 2131886795;
    public static int home_feed_no_more = 2131886796;
    public static int home_feed_no_report_options = 2131886797;
    public static int home_feed_operation_processing = 2131886798;
    public static int home_feed_original_photo = 2131886799;
    public static int home_feed_refresh = 2131886800;
    public static int home_feed_remove_follower = 2131886801;
    public static int home_feed_replay = 2131886802;
    public static int home_feed_report = 2131886803;
    public static int home_feed_report_close = 2131886804;
    public static int home_feed_report_comment = 2131886805;
    public static int home_feed_report_description_placeholder = 2131886806;
    public static int home_feed_report_description_title = 2131886807;
    public static int home_feed_report_story = 2131886808;
    public static int home_feed_report_submit = 2131886809;
    public static int home_feed_report_user = 2131886810;
    public static int home_feed_share = 2131886811;
    public static int home_feed_style_applied = 2131886812;
    public static int home_feed_visibility_changed = 2131886813;
    /**
     * The 23 home_feedback_ fields hold 2131886814 to 2131886836. They come after the home_feed_
     * block because feed_ sorts before feedb, with _ before b.
     */
    public static int home_feedback_add_image = 2131886814;
    public static int home_feedback_close_preview = 2131886815;
    public static int home_feedback_delete_image = 2131886816;
    public static int home_feedback_desc = 2131886817;
    public static int home_feedback_describe_problem = 2131886818;
    public static int home_feedback_dialog_title = 2131886819;
    public static int home_feedback_email_hint = 2131886820;
    public static int home_feedback_email_placeholder = 2131886821;
    public static int home_feedback_enter_content = 2131886822;
    public static int home_feedback_free_input_hint = 2131886823;
    public static int home_feedback_max_length = 2131886824;
    public static int home_feedback_preview_image = 2131886825;
    public static int home_feedback_project_id_missing = 2131886826;
    public static int home_feedback_storage_permission = 2131886827;
    public static int home_feedback_submit = 2131886828;
    public static int home_feedback_submit_action = 2131886829;
    public static int home_feedback_submit_failed = 2131886830;
    public static int home_feedback_submit_success = 2131886831;
    public static int home_feedback_submitted = 2131886832;
    public static int home_feedback_submitting = 2131886833;
    public static int home_feedback_title = 2131886834;
    public static int home_feedback_upload_failed = 2131886835;
    public static int home_feedback_uploaded_image = 2131886836;
    /**
     * home_finish holds 2131886837. The name sorts after home_feedback_ and before home_flavor_,
     * since i lies between e and l.
     */
    public static int home_finish = 2131886837;
    /**
     * The 17 home_flavor_ fields hold 2131886838 to 2131886854. The six home_flavor_points_ names
     * among them take 2131886841 to 2131886846.
     */
    public static int home_flavor_generation_cost = 2131886838;
    public static int home_flavor_insufficient_character_cost = 2131886839;
    public static int home_flavor_insufficient_cost = 2131886840;
    public static int home_flavor_my_points = 2131886841;
    public static int home_flavor_points_balance = 2131886842;
    public static int home_flavor_points_expire = 2131886843;
    public static int home_flavor_points_expire_notice = 2131886844;
    public static int home_flavor_points_no_data = 2131886845;
    public static int home_flavor_points_recharge = 2131886846;
    public static int home_flavor_recharge_continue = 2131886847;
    public static int home_flavor_share_default_title = 2131886848;
    public static int home_flavor_share_image_fallback_title = 2131886849;
    public static int home_flavor_share_image_title = 2131886850;
    public static int home_flavor_share_user_fallback = 2131886851;
    public static int home_flavor_undo_confirm = 2131886852;
    public static int home_flavor_unlock_character_cost = 2131886853;
    public static int home_flavor_unlock_cost = 2131886854;
    /**
     * The nine home_follow_ fields hold 2131886855 to 2131886863. home_follow_action at 2131886855
     * and home_follow_action_required at 2131886856 are separate values.
     */
    public static int home_follow_action = 2131886855;
    public static int home_follow_action_required = 2131886856;
    public static int home_follow_already = 2131886857;
    public static int home_follow_back = 2131886858;
    public static int home_follow_cancelled = 2131886859;
    public static int home_follow_empty_list = 2131886860;
    public static int home_follow_mutual = 2131886861;
    public static int home_follow_success = 2131886862;
    public static int home_follow_total_count = 2131886863;
    /**
     * The seven home_friends_ fields hold 2131886864 to 2131886870. Next come home_generate_story
     * at 2131886871 and three home_gesture_ fields at 2131886872 to 2131886874.
     */
    public static int home_friends_all_caught_up = 2131886864;
    public static int home_friends_empty_desc = 2131886865;
    public static int home_friends_empty_title = 2131886866;
    public static int home_friends_go_home_more = 2131886867;
    public static int home_friends_invite = 2131886868;
    public static int home_friends_invite_wechat = 2131886869;
    public static int home_friends_title = 2131886870;
    public static int home_generate_story = 2131886871;
    public static int home_gesture_swipe_up = 2131886872;
    public static int home_gesture_tap_left = 2131886873;
    public static int home_gesture_tap_right = 2131886874;
    /**
     * The nine home_global_chat_ fields hold 2131886875 to 2131886883. Two home_history_messages_
     * fields follow at 2131886884 and 2131886885.
     */
    public static int home_global_chat_ai_loading_thinking = 2131886875;
    public static int home_global_chat_base_image_upload_failed_retry = 2131886876;
    public static int home_global_chat_base_image_upload_retry = 2131886877;
    public static int home_global_chat_continue_edit_story_title = 2131886878;
    public static int home_global_chat_edit_input_placeholder = 2131886879;
    public static int home_global_chat_edit_title = 2131886880;
    public static int home_global_chat_interactive_story_generating_hint = 2131886881;
    public static int home_global_chat_partial_base_image_upload_failed_removed = 2131886882;
    public static int home_global_chat_top_banner_sender = 2131886883;
    public static int home_history_messages_empty = 2131886884;
    public static int home_history_messages_fetch_failed = 2131886885;
    /**
     * The five fields starting home_image_ hold 2131886886 to 2131886890. Four of them start
     * home_image_merge_, after home_image_limit, because l sorts before m.
     */
    public static int home_image_limit = 2131886886;
    public static int home_image_merge_download_failed = 2131886887;
    public static int home_image_merge_no_images = 2131886888;
    public static int home_image_merge_stitch_failed = 2131886889;
    public static int home_image_merge_too_large = 2131886890;
    /**
     * home_input_image_max_limit at 2131886891 and home_inspire_config_onboard_text at 2131886892
     * are single fields. pu sorts before sp.
     */
    public static int home_input_image_max_limit = 2131886891;
    public static int home_inspire_config_onboard_text = 2131886892;
    /**
     * The 42 home_interactive_ fields hold 2131886893 to 2131886934. The five remix names come
     * first, then 37 story names from 2131886898, because r sorts before s.
     */
    public static int home_interactive_remix_entry = 2131886893;
    public static int home_interactive_remix_entry_hint = 2131886894;
    public static int home_interactive_remix_generating_in_draft = 2131886895;
    public static int home_interactive_remix_roles_hint = 2131886896;
    public static int home_interactive_remix_title = 2131886897;
    public static int home_interactive_story_application_email_hint = 2131886898;
    public static int home_interactive_story_application_email_label = 2131886899;
    public static int home_interactive_story_application_image_count = 2131886900;
    public static int home_interactive_story_application_reason_hint = 2131886901;
    public static int home_interactive_story_application_reason_label = 2131886902;
    public static int home_interactive_story_application_required = 2131886903;
    public static int home_interactive_story_application_submit = 2131886904;
    public static int home_interactive_story_application_submit_failed = 2131886905;
    public static int home_interactive_story_application_submit_success = 2131886906;
    public static int home_interactive_story_apply_title = 2131886907;
    public static int home_interactive_story_apply_unavailable = 2131886908;
    public static int home_interactive_story_audit_failed = 2131886909;
    /**
     * The two home_interactive_story_bottom_bar_ fields hold 2131886910 and 2131886911,
     * auto_play_default before cover_default.
     */
    public static int home_interactive_story_bottom_bar_auto_play_default = 2131886910;
    public static int home_interactive_story_bottom_bar_cover_default = 2131886911;
    public static int home_interactive_story_chat_image_unavailable = 2131886912;
    public static int home_interactive_story_download_unsupported = 2131886913;
    public static int home_interactive_story_entry_unavailable = 2131886914;
    public static int home_interactive_story_guide_first_bubble = 2131886915;
    public static int home_interactive_story_guide_next = 2131886916;
    public static int home_interactive_story_guide_start = 2131886917;
    public static int home_interactive_story_guide_swipe_bubble = 2131886918;
    public static int home_interactive_story_guide_title = 2131886919;
    public static int home_interactive_story_input_prompt_text = 2131886920;
    public static int home_interactive_story_inspiration_title = 2131886921;
    /**
     * The nine home_interactive_story_intro_ fields hold 2131886922 to 2131886930. The title
     * field, at 2131886931, closes that run because t comes last.
     */
    public static int home_interactive_story_intro_apply_action = 2131886922;
    public static int home_interactive_story_intro_close = 2131886923;
    public static int home_interactive_story_intro_consumer_subtitle = 2131886924;
    public static int home_interactive_story_intro_creator_subtitle = 2131886925;
    public static int home_interactive_story_intro_experience_action = 2131886926;
    public static int home_interactive_story_intro_prompt = 2131886927;
    public static int home_interactive_story_intro_send = 2131886928;
    public static int home_interactive_story_intro_start_action = 2131886929;
    public static int home_interactive_story_intro_tagline = 2131886930;
    public static int home_interactive_story_intro_title = 2131886931;
    public static int home_interactive_story_preview_unavailable = 2131886932;
    public static int home_interactive_story_publish_blocked = 2131886933;
    public static int home_interactive_story_swipe_hint = 2131886934;
    /**
     * The four home_interest_selection_ fields hold 2131886935 to 2131886938. interest sorts after
     * interactive because e comes after a.
     */
    public static int home_interest_selection_load_failed = 2131886935;
    public static int home_interest_selection_load_more_failed = 2131886936;
    public static int home_interest_selection_submit = 2131886937;
    public static int home_interest_selection_title = 2131886938;
    /**
     * These four fields hold 2131886939 to 2131886942. home_load_failed comes before home_loading
     * because _ sorts before i.
     */
    public static int home_load_failed = 2131886939;
    public static int home_loading = 2131886940;
    public static int home_loading_delete = 2131886941;
    public static int home_loading_saving = 2131886942;
    /**
     * The home_login_ block has 40 fields, 2131886943 to 2131886982, since 2131886982 − 2131886943
     * + 1 = 40. The three home_login_read_agree names take 2131886973 to 2131886975.
     */
    public static int home_login_action = 2131886943;
    public static int home_login_agree = 2131886944;
    public static int home_login_agree_first = 2131886945;
    public static int home_login_agreement_title = 2131886946;
    public static int home_login_and_connector = 2131886947;
    public static int home_login_as_well_as = 2131886948;
    public static int home_login_bind_phone = 2131886949;
    public static int home_login_bind_phone_hint = 2131886950;
    public static int home_login_code_invalid = 2131886951;
    public static int home_login_code_send_failed = 2131886952;
    public static int home_login_code_sent = 2131886953;
    public static int home_login_code_sent_success = 2131886954;
    public static int home_login_countdown = 2131886955;
    public static int home_login_disagree = 2131886956;
    public static int home_login_experience_full = 2131886957;
    public static int home_login_input_code = 2131886958;
    public static int home_login_logging_in = 2131886959;
    public static int home_login_network_error_retry = 2131886960;
    public static int home_login_one_key = 2131886961;
    public static int home_login_one_key_failed = 2131886962;
    public static int home_login_one_key_phone = 2131886963;
    public static int home_login_other_phone = 2131886964;
    public static int home_login_phone_error = 2131886965;
    public static int home_login_phone_exists_confirm = 2131886966;
    public static int home_login_phone_exists_title = 2131886967;
    public static int home_login_phone_hint = 2131886968;
    public static int home_login_phone_invalid = 2131886969;
    public static int home_login_phone_type = 2131886970;
    public static int home_login_pre_login_unavailable = 2131886971;
    public static int home_login_privacy_policy = 2131886972;
    public static int home_login_read_agree = 2131886973;
    public static int home_login_read_agree_full = 2131886974;
    public static int home_login_read_agree_with_operator = 2131886975;
    public static int home_login_reject = 2131886976;
    public static int home_login_resend = 2131886977;
    public static int home_login_service_agreement = 2131886978;
    public static int home_login_verify_and_login = 2131886979;
    public static int home_login_wechat_cancelled = 2131886980;
    public static int home_login_wechat_not_installed = 2131886981;
    public static int home_login_wechat_type = 2131886982;
    /**
     * The nine home_meme_ fields hold 2131886983 to 2131886991. home_meme_template at 2131886988
     * comes before home_meme_template_id_required at 2131886989.
     */
    public static int home_meme_get_data_failed = 2131886983;
    public static int home_meme_get_template_failed = 2131886984;
    public static int home_meme_inspiration = 2131886985;
    public static int home_meme_make_same = 2131886986;
    public static int home_meme_no_templates = 2131886987;
    public static int home_meme_template = 2131886988;
    public static int home_meme_template_id_required = 2131886989;
    public static int home_meme_upload_photo_make_same = 2131886990;
    public static int home_meme_usage_count = 2131886991;
    /**
     * The five home_music_ fields hold 2131886992 to 2131886996. home_music_save,
     * home_music_save_setting and home_music_save_with_music take three consecutive values.
     */
    public static int home_music_cancel = 2131886992;
    public static int home_music_discard = 2131886993;
    public static int home_music_save = 2131886994;
    public static int home_music_save_setting = 2131886995;
    public static int home_music_save_with_music = 2131886996;
    /**
     * The five home_nav_ fields hold 2131886997 to 2131887001. home_nav_me, at 2131887000, is the
     * 654th field: 2131886347 + 653.
     */
    public static int home_nav_create_story = 2131886997;
    public static int home_nav_friends = 2131886998;
    public static int home_nav_inspiration = 2131886999;
    public static int home_nav_me = 2131887000;
    public static int home_nav_recommend = 2131887001;
    /**
     * The three home_nickname_ fields hold 2131887002 to 2131887004, followed by two
     * home_no_more_content fields at 2131887005 and 2131887006.
     */
    public static int home_nickname_invalid_chars = 2131887002;
    public static int home_nickname_max_length = 2131887003;
    public static int home_nickname_saving = 2131887004;
    public static int home_no_more_content = 2131887005;
    public static int home_no_more_content_friends = 2131887006;
    /**
     * The nine home_notification_ fields hold 2131887007 to 2131887015.
     * home_notification_cancel_follow_action comes before home_notification_cancel_follow_title, a
     * before t.
     */
    public static int home_notification_banner_enable = 2131887007;
    public static int home_notification_banner_title = 2131887008;
    public static int home_notification_cancel_follow_action = 2131887009;
    public static int home_notification_cancel_follow_title = 2131887010;
    public static int home_notification_keep_following = 2131887011;
    public static int home_notification_no_notifications = 2131887012;
    public static int home_notification_permission_desc = 2131887013;
    public static int home_notification_story_not_exist = 2131887014;
    public static int home_notification_title = 2131887015;
    /**
     * The ten home_on_this_day_ fields hold 2131887016 to 2131887025. They come before the
     * home_onboarding_ fields because the underscore after on sorts before b.
     */
    public static int home_on_this_day_empty_subtitle = 2131887016;
    public static int home_on_this_day_empty_title = 2131887017;
    public static int home_on_this_day_enable_button = 2131887018;
    public static int home_on_this_day_enable_description = 2131887019;
    public static int home_on_this_day_hide_loading = 2131887020;
    public static int home_on_this_day_multi_photo_limit = 2131887021;
    public static int home_on_this_day_multi_photo_limit_toast = 2131887022;
    public static int home_on_this_day_multi_select_photo = 2131887023;
    public static int home_on_this_day_title = 2131887024;
    public static int home_on_this_day_use_current_photo = 2131887025;
    /**
     * The eight home_onboarding_ fields hold 2131887026 to 2131887033. frame9_action and
     * frame9_title are adjacent at 2131887029 and 2131887030.
     */
    public static int home_onboarding_frame4 = 2131887026;
    public static int home_onboarding_frame6 = 2131887027;
    public static int home_onboarding_frame7_input = 2131887028;
    public static int home_onboarding_frame9_action = 2131887029;
    public static int home_onboarding_frame9_title = 2131887030;
    public static int home_onboarding_intro_top = 2131887031;
    public static int home_onboarding_welcome_action = 2131887032;
    public static int home_onboarding_welcome_title = 2131887033;
    /**
     * Five fields hold 2131887034 to 2131887038. home_page_ and home_paid_ come before the three
     * home_payment_ fields because ag and ai sort before ay.
     */
    public static int home_page_size_invalid = 2131887034;
    public static int home_paid_service_agreement = 2131887035;
    public static int home_payment_alipay = 2131887036;
    public static int home_payment_loading = 2131887037;
    public static int home_payment_wechat = 2131887038;
    /**
     * The 13 home_points_ fields hold 2131887039 to 2131887051. The three home_points_tab_ names
     * take 2131887047 to 2131887049.
     */
    public static int home_points_alipay_launch_failed = 2131887039;
    public static int home_points_alipay_not_installed = 2131887040;
    public static int home_points_loading = 2131887041;
    public static int home_points_pay_cancelled = 2131887042;
    public static int home_points_pay_failed = 2131887043;
    public static int home_points_pay_success = 2131887044;
    public static int home_points_recharge_now = 2131887045;
    public static int home_points_recharge_with_price = 2131887046;
    public static int home_points_tab_all = 2131887047;
    public static int home_points_tab_expense = 2131887048;
    public static int home_points_tab_income = 2131887049;
    public static int home_points_wechat_launch_failed = 2131887050;
    public static int home_points_wechat_not_installed = 2131887051;
    /**
     * home_preparing_invite holds 2131887052, and the three home_preview_ fields hold 2131887053
     * to 2131887055. pa sorts before ev.
     */
    public static int home_preparing_invite = 2131887052;
    public static int home_preview_dubbing = 2131887053;
    public static int home_preview_music = 2131887054;
    public static int home_preview_setting = 2131887055;
    /**
     * The 19 home_privacy_ fields hold 2131887056 to 2131887074. The four numbered
     * home_privacy_item fields take 2131887062 to 2131887065 in digit order.
     */
    public static int home_privacy_account_delete_title = 2131887056;
    public static int home_privacy_agree = 2131887057;
    public static int home_privacy_agree_prompt = 2131887058;
    public static int home_privacy_app_permissions_title = 2131887059;
    public static int home_privacy_community_convention_title = 2131887060;
    public static int home_privacy_disagree = 2131887061;
    public static int home_privacy_item1 = 2131887062;
    public static int home_privacy_item2 = 2131887063;
    public static int home_privacy_item3 = 2131887064;
    public static int home_privacy_item4 = 2131887065;
    public static int home_privacy_not_now = 2131887066;
    public static int home_privacy_paid_service_title = 2131887067;
    public static int home_privacy_policy_title = 2131887068;
    public static int home_privacy_sdk_list_title = 2131887069;
    public static int home_privacy_title = 2131887070;
    public static int home_privacy_update_content = 2131887071;
    public static int home_privacy_usage_notice_title = 2131887072;
    public static int home_privacy_user_agreement_title = 2131887073;
    public static int home_privacy_welcome = 2131887074;
    /**
     * The home_profile_ block has 37 fields, 2131887075 to 2131887111. The five
     * home_profile_sticker_ names take 2131887100 to 2131887104.
     */
    public static int home_profile_cancel_follow_title = 2131887075;
    public static int home_profile_change_avatar = 2131887076;
    public static int home_profile_character_generating = 2131887077;
    public static int home_profile_confirm_payment = 2131887078;
    public static int home_profile_copy_success = 2131887079;
    public static int home_profile_create_oc = 2131887080;
    public static int home_profile_data_empty = 2131887081;
    public static int home_profile_edit = 2131887082;
    public static int home_profile_edit_appearance = 2131887083;
    public static int home_profile_empty_works_desc = 2131887084;
    public static int home_profile_followed = 2131887085;
    public static int home_profile_follower_removed = 2131887086;
    public static int home_profile_followers = 2131887087;
    public static int home_profile_following = 2131887088;
    public static int home_profile_friends = 2131887089;
    public static int home_profile_get_failed = 2131887090;
    public static int home_profile_go_create = 2131887091;
    public static int home_profile_image_load_failed = 2131887092;
    public static int home_profile_invite_friends = 2131887093;
    public static int home_profile_no_works = 2131887094;
    public static int home_profile_oc_create_login_boarding_welcome = 2131887095;
    public static int home_profile_other_user = 2131887096;
    public static int home_profile_preparing_invite = 2131887097;
    public static int home_profile_share_failed = 2131887098;
    public static int home_profile_share_link_empty = 2131887099;
    public static int home_profile_sticker_drag_delete_hint = 2131887100;
    public static int home_profile_sticker_drag_line_hint = 2131887101;
    public static int home_profile_sticker_long_press_hint = 2131887102;
    public static int home_profile_sticker_max_selected_tips = 2131887103;
    public static int home_profile_sticker_release_delete_hint = 2131887104;
    public static int home_profile_sticker_save_failed_retry = 2131887105;
    public static int home_profile_tab_roles = 2131887106;
    public static int home_profile_tab_works = 2131887107;
    public static int home_profile_tag_sticker = 2131887108;
    public static int home_profile_unblocked = 2131887109;
    public static int home_profile_unfollowed = 2131887110;
    public static int home_profile_user_blocked = 2131887111;
    /**
     * The nine home_project_ fields hold 2131887112 to 2131887120. The three
     * home_project_feedback_snackbar_ names take 2131887117 to 2131887119.
     */
    public static int home_project_character_unavailable = 2131887112;
    public static int home_project_feedback_close = 2131887113;
    public static int home_project_feedback_dialog_question = 2131887114;
    public static int home_project_feedback_dialog_title = 2131887115;
    public static int home_project_feedback_other_hint = 2131887116;
    public static int home_project_feedback_snackbar_action = 2131887117;
    public static int home_project_feedback_snackbar_desc = 2131887118;
    public static int home_project_feedback_snackbar_title = 2131887119;
    public static int home_project_feedback_submit = 2131887120;
    /**
     * The four home_publish_ fields hold 2131887121 to 2131887124. This top-level group is
     * separate from the home_ai_publish names at 2131886484 to 2131886489.
     */
    public static int home_publish_cancel = 2131887121;
    public static int home_publish_failed = 2131887122;
    public static int home_publish_success_share = 2131887123;
    public static int home_publish_wechat_auto_share = 2131887124;
    /**
     * The nine home_qa_ fields hold 2131887125 to 2131887133. home_qrcode_content_desc follows at
     * 2131887134, because a sorts before r.
     */
    public static int home_qa_answer_required = 2131887125;
    public static int home_qa_change_question = 2131887126;
    public static int home_qa_change_question_failed = 2131887127;
    public static int home_qa_click_upload_image = 2131887128;
    public static int home_qa_get_next_failed = 2131887129;
    public static int home_qa_input_answer = 2131887130;
    public static int home_qa_no_question_data = 2131887131;
    public static int home_qa_optional_suffix = 2131887132;
    public static int home_qa_safety_error = 2131887133;
    public static int home_qrcode_content_desc = 2131887134;
    /**
     * The 12 home_queue_ fields hold 2131887135 to 2131887146. home_queue_time_minutes at
     * 2131887145 comes before home_queue_time_under_1min at 2131887146.
     */
    public static int home_queue_confirm_switch = 2131887135;
    public static int home_queue_continue_waiting = 2131887136;
    public static int home_queue_edit_content_v2 = 2131887137;
    public static int home_queue_edit_title = 2131887138;
    public static int home_queue_fallback_title = 2131887139;
    public static int home_queue_generate_content_v2 = 2131887140;
    public static int home_queue_generate_title = 2131887141;
    public static int home_queue_personal_generate_content = 2131887142;
    public static int home_queue_status_simple = 2131887143;
    public static int home_queue_status_with_time = 2131887144;
    public static int home_queue_time_minutes = 2131887145;
    public static int home_queue_time_under_1min = 2131887146;
    /**
     * The next nine single or small groups hold 2131887147 to 2131887156: rating, recharge,
     * recommend, recover, relation and remix. They sort by the letters after re.
     */
    public static int home_rating_prompt_feedback = 2131887147;
    public static int home_rating_prompt_rating = 2131887148;
    public static int home_rating_prompt_title = 2131887149;
    public static int home_recharge_agree_agreement = 2131887150;
    public static int home_recharge_view_detail = 2131887151;
    public static int home_recommend_friends_desc = 2131887152;
    public static int home_recover_continue_edit_question = 2131887153;
    public static int home_relation_type_required = 2131887154;
    public static int home_remix_action_title = 2131887155;
    public static int home_remix_input_hint = 2131887156;
    /**
     * The 21 home_report_ fields hold 2131887157 to 2131887177. Two home_review_status_ fields
     * follow at 2131887178 and 2131887179.
     */
    public static int home_report_copyright = 2131887157;
    public static int home_report_cyber_violence = 2131887158;
    public static int home_report_desc_empty = 2131887159;
    public static int home_report_desc_placeholder = 2131887160;
    public static int home_report_dislike = 2131887161;
    public static int home_report_email_empty = 2131887162;
    public static int home_report_fake_rumor = 2131887163;
    public static int home_report_feedback_success = 2131887164;
    public static int home_report_fill_email_reason = 2131887165;
    public static int home_report_fraud_risk = 2131887166;
    public static int home_report_illegal = 2131887167;
    public static int home_report_negative_values = 2131887168;
    public static int home_report_political_harmful = 2131887169;
    public static int home_report_porn = 2131887170;
    public static int home_report_reason_required = 2131887171;
    public static int home_report_rights_infringement = 2131887172;
    public static int home_report_self_harm = 2131887173;
    public static int home_report_success = 2131887174;
    public static int home_report_type_user = 2131887175;
    public static int home_report_underage = 2131887176;
    public static int home_report_violence_gore = 2131887177;
    public static int home_review_status_pending = 2131887178;
    public static int home_review_status_rejected = 2131887179;
    /**
     * The 22 home_role_library_ fields hold 2131887180 to 2131887201.
     * home_role_library_original_role and its _by variant are adjacent at 2131887192 and
     * 2131887193.
     */
    public static int home_role_library_created = 2131887180;
    public static int home_role_library_delete = 2131887181;
    public static int home_role_library_delete_image_title = 2131887182;
    public static int home_role_library_done = 2131887183;
    public static int home_role_library_edit = 2131887184;
    public static int home_role_library_edit_name = 2131887185;
    public static int home_role_library_empty = 2131887186;
    public static int home_role_library_invalid_cursor = 2131887187;
    public static int home_role_library_merged = 2131887188;
    public static int home_role_library_mine = 2131887189;
    public static int home_role_library_name_hint = 2131887190;
    public static int home_role_library_name_unavailable = 2131887191;
    public static int home_role_library_original_role = 2131887192;
    public static int home_role_library_original_role_by = 2131887193;
    public static int home_role_library_popular = 2131887194;
    public static int home_role_library_private = 2131887195;
    public static int home_role_library_public = 2131887196;
    public static int home_role_library_retry = 2131887197;
    public static int home_role_library_selected = 2131887198;
    public static int home_role_library_set_private = 2131887199;
    public static int home_role_library_set_public = 2131887200;
    public static int home_role_library_use_role = 2131887201;
    /**
     * The nine home_save_ fields hold 2131887202 to 2131887210. home_save_failed and
     * home_save_failed_with_reason take 2131887202 and 2131887203.
     */
    public static int home_save_failed = 2131887202;
    public static int home_save_failed_with_reason = 2131887203;
    public static int home_save_image_count = 2131887204;
    public static int home_save_loading = 2131887205;
    public static int home_save_no_images = 2131887206;
    public static int home_save_no_permission = 2131887207;
    public static int home_save_process_failed = 2131887208;
    public static int home_save_scan_qrcode = 2131887209;
    public static int home_save_success = 2131887210;
    /**
     * The 24 home_search_ fields hold 2131887211 to 2131887234. The ten home_search_role_ names
     * after home_search_role take 2131887222 to 2131887230.
     */
    public static int home_search_cancel_follow = 2131887211;
    public static int home_search_cancel_follow_title = 2131887212;
    public static int home_search_content = 2131887213;
    public static int home_search_follow_success = 2131887214;
    public static int home_search_hint = 2131887215;
    public static int home_search_keep_follow = 2131887216;
    public static int home_search_keyword_required = 2131887217;
    public static int home_search_no_result = 2131887218;
    public static int home_search_no_result_all = 2131887219;
    public static int home_search_participant_count = 2131887220;
    public static int home_search_role = 2131887221;
    public static int home_search_role_back = 2131887222;
    public static int home_search_role_empty = 2131887223;
    public static int home_search_role_hint = 2131887224;
    public static int home_search_role_remove = 2131887225;
    public static int home_search_role_restart = 2131887226;
    public static int home_search_role_restart_action = 2131887227;
    public static int home_search_role_selected_count = 2131887228;
    public static int home_search_role_unavailable = 2131887229;
    public static int home_search_role_use = 2131887230;
    public static int home_search_unfollowed = 2131887231;
    public static int home_search_user = 2131887232;
    public static int home_search_user_hint = 2131887233;
    public static int home_search_view_all = 2131887234;
    /**
     * home_select_character_for_clone at 2131887235 comes before home_send at 2131887236, since l
     * sorts before n.
     */
    public static int home_select_character_for_clone = 2131887235;
    public static int home_send = 2131887236;
    /**
     * The 17 home_settings_ fields hold 2131887237 to 2131887253. The three home_settings_logout
     * names take 2131887246 to 2131887248.
     */
    public static int home_settings_about = 2131887237;
    public static int home_settings_account = 2131887238;
    public static int home_settings_business = 2131887239;
    public static int home_settings_business_subtitle = 2131887240;
    public static int home_settings_current_version = 2131887241;
    public static int home_settings_feedback = 2131887242;
    public static int home_settings_image_not_loaded = 2131887243;
    public static int home_settings_join_subtitle = 2131887244;
    public static int home_settings_join_us = 2131887245;
    public static int home_settings_logout = 2131887246;
    public static int home_settings_logout_action = 2131887247;
    public static int home_settings_logout_confirm = 2131887248;
    public static int home_settings_long_press_save = 2131887249;
    public static int home_settings_no_storage_permission = 2131887250;
    public static int home_settings_phone_format = 2131887251;
    public static int home_settings_title = 2131887252;
    public static int home_settings_upload_music = 2131887253;
    /**
     * The home_share_ block has 66 fields, 2131887254 to 2131887319, the largest run after
     * home_ai_. A lookup by value in this range has to match the exact field.
     */
    public static int home_share_action = 2131887254;
    public static int home_share_app_not_installed = 2131887255;
    public static int home_share_channel_douyin = 2131887256;
    public static int home_share_channel_wechat = 2131887257;
    public static int home_share_channel_wechat_timeline = 2131887258;
    public static int home_share_channel_weibo = 2131887259;
    public static int home_share_channel_xhs = 2131887260;
    public static int home_share_data_empty = 2131887261;
    public static int home_share_disable_dynamic = 2131887262;
    public static int home_share_enable_dynamic = 2131887263;
    public static int home_share_failed = 2131887264;
    public static int home_share_failed_msg = 2131887265;
    public static int home_share_failed_retry = 2131887266;
    public static int home_share_friend = 2131887267;
    public static int home_share_from_app = 2131887268;
    public static int home_share_image_failed_with_reason = 2131887269;
    public static int home_share_image_process_failed = 2131887270;
    public static int home_share_image_save_failed = 2131887271;
    public static int home_share_invite_friends = 2131887272;
    public static int home_share_link_copied = 2131887273;
    public static int home_share_link_copy_failed = 2131887274;
    public static int home_share_link_empty = 2131887275;
    public static int home_share_link_failed = 2131887276;
    public static int home_share_link_generate_failed = 2131887277;
    public static int home_share_loading = 2131887278;
    public static int home_share_need_storage_permission = 2131887279;
    public static int home_share_no_images = 2131887280;
    public static int home_share_not_supported = 2131887281;
    public static int home_share_not_supported_save = 2131887282;
    public static int home_share_not_supported_share = 2131887283;
    public static int home_share_permission_not_supported = 2131887284;
    public static int home_share_preparing = 2131887285;
    public static int home_share_qzone_name = 2131887286;
    public static int home_share_review_pending = 2131887287;
    public static int home_share_review_rejected = 2131887288;
    public static int home_share_save_action = 2131887289;
    public static int home_share_save_image = 2131887290;
    public static int home_share_save_image_count = 2131887291;
    public static int home_share_save_storage_permission_denied = 2131887292;
    public static int home_share_save_video = 2131887293;
    public static int home_share_saved_to_album = 2131887294;
    public static int home_share_saving = 2131887295;
    public static int home_share_story_deleted = 2131887296;
    public static int home_share_story_desc = 2131887297;
    public static int home_share_type_failed = 2131887298;
    public static int home_share_type_image = 2131887299;
    public static int home_share_type_image_text = 2131887300;
    public static int home_share_type_qzone_image_text = 2131887301;
    public static int home_share_type_qzone_status = 2131887302;
    public static int home_share_unavailable = 2131887303;
    public static int home_share_video = 2131887304;
    public static int home_share_video_generate_failed = 2131887305;
    public static int home_share_video_save_failed = 2131887306;
    public static int home_share_video_save_storage_permission_denied = 2131887307;
    /**
     * The three fields starting home_share_video_saved take 2131887308, 2131887309 and 2131887310.
     * Three near-identical names give three distinct ints.
     */
    public static int home_share_video_saved = 2131887308;
    public static int home_share_video_saved_album = 2131887309;
    public static int home_share_video_saved_to_album = 2131887310;
    public static int home_share_video_saving = 2131887311;
    public static int home_share_video_wait = 2131887312;
    public static int home_share_wechat_content = 2131887313;
    public static int home_share_wechat_version_low = 2131887314;
    public static int home_share_wx_check_it = 2131887315;
    public static int home_share_wx_default_desc = 2131887316;
    public static int home_share_wx_friend = 2131887317;
    public static int home_share_wx_timeline_fallback = 2131887318;
    public static int home_share_wx_timeline_title = 2131887319;
    /**
     * The six home_story_ fields hold 2131887320 to 2131887325. home_story_text_lower_limit comes
     * before home_story_text_upper_limit.
     */
    public static int home_story_id_required = 2131887320;
    public static int home_story_not_found = 2131887321;
    public static int home_story_play_count = 2131887322;
    public static int home_story_text_lower_limit = 2131887323;
    public static int home_story_text_modify_hint = 2131887324;
    public static int home_story_text_upper_limit = 2131887325;
    /**
     * The home_style_ block has 41 fields, 2131887326 to 2131887366, since 2131887366 − 2131887326
     * + 1 = 41. home_style_remove_confirm and home_style_remove_hint take 2131887358 and
     * 2131887359.
     */
    public static int home_style_agreement_confirm = 2131887326;
    public static int home_style_agreement_desc = 2131887327;
    public static int home_style_agreement_title = 2131887328;
    public static int home_style_content_violation = 2131887329;
    public static int home_style_cover_generating = 2131887330;
    public static int home_style_create_action = 2131887331;
    public static int home_style_create_failed = 2131887332;
    public static int home_style_create_with_format = 2131887333;
    public static int home_style_daily_limit = 2131887334;
    public static int home_style_daily_remain_1 = 2131887335;
    public static int home_style_delete_confirm = 2131887336;
    public static int home_style_example = 2131887337;
    public static int home_style_exit_confirm = 2131887338;
    public static int home_style_generate_retry = 2131887339;
    public static int home_style_generating_progress = 2131887340;
    public static int home_style_generation_failed = 2131887341;
    public static int home_style_info_title = 2131887342;
    public static int home_style_input_name = 2131887343;
    public static int home_style_keep_one_ref = 2131887344;
    public static int home_style_load_role_failed = 2131887345;
    public static int home_style_mock_504 = 2131887346;
    public static int home_style_multi_ref_hint = 2131887347;
    public static int home_style_name_label = 2131887348;
    public static int home_style_need_album_permission = 2131887349;
    public static int home_style_network_error = 2131887350;
    public static int home_style_network_failed = 2131887351;
    public static int home_style_no_real_photo = 2131887352;
    public static int home_style_original_by = 2131887353;
    public static int home_style_ref_limit = 2131887354;
    public static int home_style_ref_upload_error = 2131887355;
    public static int home_style_regenerate = 2131887356;
    public static int home_style_remove = 2131887357;
    public static int home_style_remove_confirm = 2131887358;
    public static int home_style_remove_hint = 2131887359;
    public static int home_style_rename_action = 2131887360;
    public static int home_style_rename_failed = 2131887361;
    public static int home_style_rename_title = 2131887362;
    public static int home_style_retry = 2131887363;
    public static int home_style_save_action = 2131887364;
    public static int home_style_save_failed = 2131887365;
    public static int home_style_still_generating = 2131887366;
    /**
     * Two home_switch_ fields hold 2131887367 and 2131887368, and home_target_user_id_required
     * holds 2131887369.
     */
    public static int home_switch_keyboard = 2131887367;
    public static int home_switch_voice = 2131887368;
    public static int home_target_user_id_required = 2131887369;
    /**
     * The five home_time_ fields hold 2131887370 to 2131887374. They follow the order days, hours,
     * just, minutes, yesterday, not the order of elapsed time.
     */
    public static int home_time_days_ago = 2131887370;
    public static int home_time_hours_ago = 2131887371;
    public static int home_time_just_now = 2131887372;
    public static int home_time_minutes_ago = 2131887373;
    public static int home_time_yesterday = 2131887374;
    /**
     * The four home_topic_ fields hold 2131887375 to 2131887378, and the four home_upgrade_ fields
     * hold 2131887379 to 2131887382.
     */
    public static int home_topic_discover = 2131887375;
    public static int home_topic_make_same = 2131887376;
    public static int home_topic_no_content = 2131887377;
    public static int home_topic_view_more = 2131887378;
    public static int home_upgrade_content_default = 2131887379;
    public static int home_upgrade_no_app_store = 2131887380;
    public static int home_upgrade_now = 2131887381;
    public static int home_upgrade_title_default = 2131887382;
    /**
     * home_user_id_invalid holds 2131887383. The four home_visibility_ fields follow at 2131887384
     * to 2131887387, because u sorts before v.
     */
    public static int home_user_id_invalid = 2131887383;
    public static int home_visibility_friends_only = 2131887384;
    public static int home_visibility_friends_visible_date = 2131887385;
    public static int home_visibility_public = 2131887386;
    public static int home_visibility_title = 2131887387;
    /**
     * The 19 home_voice_ fields hold 2131887388 to 2131887406. home_voice_private and
     * home_voice_private_with_date are adjacent at 2131887398 and 2131887399.
     */
    public static int home_voice_delete_confirm = 2131887388;
    public static int home_voice_delete_unrecoverable = 2131887389;
    public static int home_voice_deleting = 2131887390;
    public static int home_voice_deselect_first = 2131887391;
    public static int home_voice_edit_name = 2131887392;
    public static int home_voice_in_use_deselect = 2131887393;
    public static int home_voice_my_tab = 2131887394;
    public static int home_voice_name_invalid_chars = 2131887395;
    public static int home_voice_name_too_long = 2131887396;
    public static int home_voice_official_source = 2131887397;
    public static int home_voice_private = 2131887398;
    public static int home_voice_private_with_date = 2131887399;
    public static int home_voice_public = 2131887400;
    public static int home_voice_public_success = 2131887401;
    public static int home_voice_public_with_date = 2131887402;
    public static int home_voice_set_private = 2131887403;
    public static int home_voice_set_public = 2131887404;
    public static int home_voice_sharer = 2131887405;
    public static int home_voice_visibility_save_failed = 2131887406;
    /**
     * This field holds 2131887407. home_welcome_title follows at 2131887408, because ec sorts
     * before el.
     */
    public static int home_wechat_not_installed = 2131887407;
    public static int home_welcome_title = 2131887408;
    /**
     * The two home_ws_account_offline_ fields hold 2131887409 and 2131887410, desc before title.
     */
    public static int home_ws_account_offline_desc = 2131887409;
    public static int home_ws_account_offline_title = 2131887410;
    /**
     * The last field holds 2131887411, the largest value. It equals 2131886347 + 1064, which
     * checks the count of 1,065 fields.
     */
    public static int home_xhs_not_installed = 2131887411;
}
