/*
 * Holds 118 named int ids as non-final public static fields. Their values rise by exactly one in
 * field order, from common_account_offline_desc to common_upload_scene_invalid, so every field has
 * its own value.
 */
package com.callelor.moment.common;

public abstract class StringResIds {
  public static int common_account_offline_desc = 2131886140;

  public static int common_account_offline_title = 2131886141;

  public static int common_action_traverse_entry_default = 2131886142;

  public static int common_camera_capture_failed = 2131886143;

  public static int common_camera_closed = 2131886144;

  public static int common_camera_file_io_error = 2131886145;

  public static int common_camera_invalid = 2131886146;

  public static int common_camera_save_failed = 2131886147;

  public static int common_camera_save_no_permission = 2131886148;

  public static int common_camera_shot_failed = 2131886149;

  public static int common_camera_unavailable = 2131886150;

  /**
   * common_cancel, common_cancelled, common_confirm, common_ok and common_sure are separate fields
   * with different values, so swapping one name for another changes which id is read.
   */
  public static int common_cancel = 2131886151;

  public static int common_cancelled = 2131886152;

  public static int common_check_network_retry = 2131886153;

  public static int common_close = 2131886154;

  public static int common_collapse = 2131886155;

  public static int common_confirm = 2131886156;

  public static int common_connection_timeout = 2131886157;

  public static int common_copied = 2131886158;

  public static int common_data_empty = 2131886159;

  public static int common_delete = 2131886160;

  public static int common_delete_success = 2131886161;

  public static int common_deleted = 2131886162;

  public static int common_download_failed_code = 2131886163;

  public static int common_download_failed_empty = 2131886164;

  public static int common_dubbing_play_failed = 2131886165;

  public static int common_expand = 2131886166;

  public static int common_file_not_exist = 2131886167;

  public static int common_file_path_empty = 2131886168;

  public static int common_flash_auto = 2131886169;

  public static int common_flash_off = 2131886170;

  public static int common_flash_on = 2131886171;

  public static int common_flavor_account_abbreviation = 2131886172;

  public static int common_flavor_ai_model_name = 2131886173;

  public static int common_flavor_app_name = 2131886174;

  public static int common_flavor_app_slogan = 2131886175;

  public static int common_flavor_points_abbreviation = 2131886176;

  public static int common_follow_tab_followers = 2131886177;

  public static int common_follow_tab_following = 2131886178;

  public static int common_follow_tab_friends = 2131886179;

  public static int common_forbidden = 2131886180;

  public static int common_gateway_error = 2131886181;

  public static int common_gateway_timeout = 2131886182;

  public static int common_got_it = 2131886183;

  public static int common_hint = 2131886184;

  public static int common_load_failed = 2131886185;

  /**
   * common_loading and common_loading_text are distinct ids one apart.
   */
  public static int common_loading = 2131886186;

  public static int common_loading_text = 2131886187;

  public static int common_more = 2131886188;

  public static int common_network_connect_failed = 2131886189;

  /**
   * common_network_error, common_network_error_short and common_network_exception are three
   * distinct ids, next to common_network_connect_failed and common_network_request_failed.
   */
  public static int common_network_error = 2131886190;

  public static int common_network_error_short = 2131886191;

  public static int common_network_exception = 2131886192;

  public static int common_network_request_failed = 2131886193;

  public static int common_no_storage_permission = 2131886194;

  public static int common_notification_channel = 2131886195;

  public static int common_notification_channel_desc = 2131886196;

  public static int common_notification_creation_desc = 2131886197;

  public static int common_notification_creation_title = 2131886198;

  public static int common_notification_enable = 2131886199;

  public static int common_notification_like_desc = 2131886200;

  public static int common_notification_like_title = 2131886201;

  public static int common_notification_new_message = 2131886202;

  public static int common_notification_profile_desc = 2131886203;

  public static int common_notification_profile_title = 2131886204;

  public static int common_ok = 2131886205;

  public static int common_operation_failed = 2131886206;

  /**
   * common_param_error, common_params_error and common_request_param_error differ only slightly in
   * name but hold three different values.
   */
  public static int common_param_error = 2131886207;

  public static int common_params_error = 2131886208;

  /**
   * The camelCase common_permission fields are separate from the snake_case common_permission ones
   * below, for example common_permissionCamera and common_permission_camera_title.
   */
  public static int common_permissionCamera = 2131886209;

  public static int common_permissionGoSetting = 2131886210;

  public static int common_permissionMicrophone = 2131886211;

  public static int common_permissionStorage = 2131886212;

  public static int common_permission_camera_desc = 2131886213;

  public static int common_permission_camera_title = 2131886214;

  public static int common_permission_controller_not_set = 2131886215;

  public static int common_permission_default_desc = 2131886216;

  public static int common_permission_default_title = 2131886217;

  public static int common_permission_denied = 2131886218;

  public static int common_permission_mic_desc = 2131886219;

  public static int common_permission_mic_title = 2131886220;

  public static int common_permission_notification_desc = 2131886221;

  public static int common_permission_notification_title = 2131886222;

  public static int common_permission_storage_desc = 2131886223;

  public static int common_permission_storage_title = 2131886224;

  public static int common_photo_permission_denied = 2131886225;

  public static int common_photo_save_failed = 2131886226;

  public static int common_pip_guide_text = 2131886227;

  public static int common_pip_guide_title = 2131886228;

  public static int common_pip_guide_toast = 2131886229;

  public static int common_press_again_to_exit = 2131886230;

  public static int common_pull_to_refresh = 2131886231;

  public static int common_request_param_error = 2131886232;

  public static int common_request_timeout = 2131886233;

  public static int common_resource_not_found = 2131886234;

  public static int common_retry = 2131886235;

  public static int common_save_photo_gallery_failed = 2131886236;

  public static int common_saving = 2131886237;

  public static int common_server_error = 2131886238;

  public static int common_service_unavailable = 2131886239;

  public static int common_share_launch_failed = 2131886240;

  public static int common_skip = 2131886241;

  public static int common_submit_failed = 2131886242;

  public static int common_sure = 2131886243;

  public static int common_switch_failed = 2131886244;

  public static int common_template_id_empty = 2131886245;

  public static int common_traverse_guide_text = 2131886246;

  public static int common_traverse_text = 2131886247;

  public static int common_ui_make_same_prefix = 2131886248;

  public static int common_ui_qa_placeholder = 2131886249;

  public static int common_unauthorized = 2131886250;

  public static int common_unitNoData = 2131886251;

  public static int common_unknown_album = 2131886252;

  public static int common_unknown_error = 2131886253;

  public static int common_update_required = 2131886254;

  public static int common_upgrade_for_feature = 2131886255;

  public static int common_upload_failed = 2131886256;

  public static int common_upload_scene_invalid = 2131886257;
}
