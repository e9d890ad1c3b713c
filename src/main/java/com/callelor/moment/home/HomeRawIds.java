/*
 * Holds one named int id per raw asset of the home module, listed in ASCII name order, with values
 * rising in that same order from 2131820544 to 2131820572.
 */
package com.callelor.moment.home;

public abstract class HomeRawIds {

    /**
     * Fields are not final, so they are not compile-time constants: any code can reassign them at
     * runtime, and none can serve as a switch case label.
     */
    public static int camera_glow = 2131820544;
    public static int emoji = 2131820545;
    public static int home_icon_music_wave = 2131820546;
    /**
     * The sixteen home_raw_ fields run consecutively from 2131820547 to 2131820562 in name order,
     * including home_raw_onboard_welcome.
     */
    public static int home_raw_login_board_background = 2131820547;
    public static int home_raw_login_board_base_image_upload = 2131820548;
    public static int home_raw_login_board_base_image_upload_result = 2131820549;
    public static int home_raw_login_board_confirm_identity = 2131820550;
    public static int home_raw_login_board_finish = 2131820551;
    public static int home_raw_login_board_intro_questions = 2131820552;
    public static int home_raw_login_board_sticker_result = 2131820553;
    public static int home_raw_login_board_sticker_select = 2131820554;
    public static int home_raw_login_board_style_result = 2131820555;
    public static int home_raw_login_board_style_select = 2131820556;
    public static int home_raw_login_board_text_input = 2131820557;
    public static int home_raw_login_board_welcome = 2131820558;
    public static int home_raw_login_board_welcome_profile = 2131820559;
    public static int home_raw_login_board_welcome_traverse = 2131820560;
    public static int home_raw_onboard_welcome = 2131820561;
    public static int image_simple = 2131820562;
    public static int interactive_story_intro = 2131820563;
    /**
     * The value skips 2131820564 after interactive_story_intro; no field here holds it.
     */
    public static int onboarding_bg_music = 2131820565;
    /**
     * The three onboarding_card fields are consecutive, so suffix n maps to 2131820565 + n; for
     * example, card_2 is 2131820567.
     */
    public static int onboarding_card_1 = 2131820566;
    public static int onboarding_card_2 = 2131820567;
    public static int onboarding_card_3 = 2131820568;
    public static int onboarding_intro = 2131820569;
    public static int onboarding_loop = 2131820570;
    public static int slide_hand_gesture = 2131820571;
    public static int tap_hand_gesture_guide = 2131820572;
}
