/*
 * Ordered onboarding steps, each carrying a progress fraction, a skip flag, a mascot-size flag and
 * an optional title resource; getEntries exposes them as a list built once from values().
 */
package app.brarotia;

import com.callelor.moment.home.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardStep {
    /**
     * PREPARE is the only step with no title resource, so readers of titleRes must handle null.
     */
    PREPARE(0.0F, false, false, null),
    WELCOME(0.0F, false, true, R.raw.home_raw_login_board_welcome),
    CONFIRM_IDENTITY(0.0F, false, true, R.raw.home_raw_login_board_confirm_identity),
    INTRO_QUESTIONS(0.5F, true, true, R.raw.home_raw_login_board_intro_questions),
    STICKER_SELECT(0.75F, false, false, R.raw.home_raw_login_board_sticker_select),
    STICKER_RESULT(0.75F, true, true, R.raw.home_raw_login_board_sticker_result),
    STYLE_SELECT(0.9F, false, false, R.raw.home_raw_login_board_style_select),
    STYLE_RESULT(0.9F, true, true, R.raw.home_raw_login_board_style_result),
    BASE_IMAGE_UPLOAD(0.95F, false, true, R.raw.home_raw_login_board_base_image_upload),
    BASE_IMAGE_UPLOAD_RESULT(0.95F, true, true, R.raw.home_raw_login_board_base_image_upload_result),
    TEXT_INPUT(1.0F, false, true, R.raw.home_raw_login_board_text_input),
    FINISH(1.0F, true, true, R.raw.home_raw_login_board_finish)
    ;

    /**
     * Progress never decreases along declaration order, from 0.0 to 1.0; each select step shares
     * its value with the result step after it, e.g. STYLE_SELECT and STYLE_RESULT are both 0.9.
     */
    public final float progress;
    public final boolean skippable;
    public final boolean isMascotLarge;
    public final Integer titleRes;

    private OnboardStep(float progress, boolean skippable, boolean isMascotLarge, Integer titleRes) {
        this.progress = progress;
        this.skippable = skippable;
        this.isMascotLarge = isMascotLarge;
        this.titleRes = titleRes;
    }

    public static EnumEntries<OnboardStep> getEntries() {
        return entries$0;
    }

    private static final EnumEntries entries$0 = EnumEntriesKt.enumEntries(values());
}
