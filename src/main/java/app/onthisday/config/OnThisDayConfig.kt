/*
 * Reads settings for the on-this-day album feature from ConfigManager, addressing each value by a
 * group key and a sub key. Every getter queries ConfigManager on each call, so nothing is cached
 * in this object and the next call sees a changed config. Integer reads take a default, and the
 * character limit is clamped to at least 1. The input box texts fall back to the app's own strings
 * or to blank.
 */
package app.onthisday.config

import app.config.ConfigManager
import app.config.getConfigBoolean
import app.config.getConfigInt
import app.config.getConfigString
import app.media.BraraFenBoxConfig
import com.callelor.moment.home.HomeStrings

object OnThisDayConfig {
    /**
     * Group keys: A/B switches live under client_ab, feature values under on_this_day, and the
     * character limit under user_character_config.
     */
    private const val CLIENT_AB_CONFIG_KEY = "client_ab"
    private const val ON_THIS_DAY = "on_this_day"
    private const val USER_CHARACTER_SETTINGS = "user_character_config"
    private const val ENABLE_KEY = "enable"

    private const val PHOTO_TAB_TEXT_KEY = "photo_tab_text"
    private const val PHOTO_INPUT_PLACEHOLDER_TEXT_KEY = "photo_input_placeholder_text"
    private const val INTERACTIVE_STORY_TAB_TEXT_KEY = "interactive_story_tab_text"
    private const val CHARACTER_TAB_TEXT_KEY = "character_tab_text"
    private const val CHARACTER_INPUT_PLACEHOLDER_TEXT_KEY = "character_input_placeholder_text"
    private const val CREATION_TAB_INPUT_BOX_KEY = "creation_tab_input_box"
    private const val SINGLE_YEAR_LIMIT_KEY = "single_year_limit"
    private const val WEEKEND_COUNT_KEY = "weekend_count"
    private const val WEEKEND_SINGLE_LIMIT_KEY = "weekend_single_limit"
    private const val MAX_SELECT_KEY = "max_select"
    private const val CHARACTER_COUNT_LIMIT_KEY = "character_ref_limit"
    /**
     * Used when user_character_config has no character_ref_limit.
     */
    private const val DEFAULT_CHARACTER_MAX_COUNT = 20
    private const val BACKTRACK_DEPTH_KEY = "backtrack_depth"
    private const val PUSH_BACKTRACK_DEPTH_KEY = "push_backtrack_depth"
    private const val PUSH_MAX_YEARS_KEY = "push_max_years"
    private const val PUSH_SINGLE_YEAR_LIMIT_KEY = "push_single_year_limit"
    private const val DEFAULT_SINGLE_YEAR_LIMIT = 10
    private const val DEFAULT_WEEKEND_COUNT = 5
    private const val DEFAULT_WEEKEND_SINGLE_LIMIT = 10
    private const val DEFAULT_MAX_SELECT = 9
    private const val DEFAULT_BACKTRACK_DEPTH = 10
    private const val DEFAULT_PUSH_BACKTRACK_DEPTH = 10
    private const val DEFAULT_PUSH_MAX_YEARS = 4
    private const val DEFAULT_PUSH_SINGLE_YEAR_LIMIT = 10
    private const val INPUT_GUIDE_TEXT_KEY = "input_guide_text"
    private const val SCREENSHOT_KEYWORDS_KEY = "screenshot_keywords"

    /**
     * 获取最大人物参考图数量配置，最小值为 1。
     *
     * @return 角色参考图数量上限
     */
    fun getCharacterRefLlmit(): Int {
        // An unset limit yields 20, which then passes through the clamp below.
        val configured = ConfigManager.getConfigInt(
            groupKey = USER_CHARACTER_SETTINGS,
            subKey = CHARACTER_COUNT_LIMIT_KEY,
            default = DEFAULT_CHARACTER_MAX_COUNT
        )
        // Clamps bad values: a configured 0 or -3 becomes 1, while 25 stays 25.
        return configured.coerceAtLeast(1)
    }

    /**
     * Reads any integer under on_this_day; the caller supplies both the sub key and the fallback
     * used when it is unset.
     */
    fun getOnThisDayInt(defaultValue: Int, key: String): Int {
        return ConfigManager.getConfigInt(
            groupKey = ON_THIS_DAY,
            subKey = key,
            default = defaultValue
        )
    }

    fun getScreenshotKeywords(): List<String> {
        // The raw value may be a list, an array or one delimited string, so it is read untyped and
        // normalised below.
        val value = ConfigManager.getConfigValue(ON_THIS_DAY, SCREENSHOT_KEYWORDS_KEY)
        // Each form trims entries and drops nulls and blanks. A string splits on both the ASCII
        // and the full-width comma, so "a, b，,c" gives [a, b, c]. A missing value or any other
        // type yields an empty list.
        return when (value) {
            is List<*> -> value.mapNotNull { it?.toString()?.trim()?.takeIf { v -> v.isNotEmpty() } }
            is Array<*> -> value.mapNotNull { it?.toString()?.trim()?.takeIf { v -> v.isNotEmpty() } }
            is String -> value
                .split(",", "，")
                .mapNotNull { it.trim().takeIf { v -> v.isNotEmpty() } }

            else -> emptyList()
        }
    }

    /** Whether the album page shows its input box (and microphone), an A/B switch of the common config. */
    fun isCreationTabInputBoxEnabled(): Boolean =
        ConfigManager.getConfigBoolean(groupKey = CLIENT_AB_CONFIG_KEY, subKey = CREATION_TAB_INPUT_BOX_KEY)

    /**
     * The input box's texts: a tab text left out stays blank (the tab then shows its own), the guide
     * and placeholders fall back to the app's own texts.
     */
    fun getBraraFenBoxConfig(): BraraFenBoxConfig = BraraFenBoxConfig(
        inputGuideText = ConfigManager.getConfigString(ON_THIS_DAY, INPUT_GUIDE_TEXT_KEY, HomeStrings.home_creator_input_guide_text),
        photoTabText = ConfigManager.getConfigString(ON_THIS_DAY, PHOTO_TAB_TEXT_KEY, ""),
        characterTabText = ConfigManager.getConfigString(ON_THIS_DAY, CHARACTER_TAB_TEXT_KEY, ""),
        fenbeLixTabText = ConfigManager.getConfigString(ON_THIS_DAY, INTERACTIVE_STORY_TAB_TEXT_KEY, ""),
        photoInputPlaceholderText = ConfigManager.getConfigString(
            ON_THIS_DAY, PHOTO_INPUT_PLACEHOLDER_TEXT_KEY, HomeStrings.home_creator_input_placeholder
        ),
        characterInputPlaceholderText = ConfigManager.getConfigString(
            ON_THIS_DAY, CHARACTER_INPUT_PLACEHOLDER_TEXT_KEY, HomeStrings.home_character_input_placeholder
        ),
    )

    /**
     * Reads the on_this_day enable flag with no explicit fallback.
     */
    fun isOnThisDayEnabled(): Boolean {
        return ConfigManager.getConfigBoolean(
            groupKey = ON_THIS_DAY,
            subKey = ENABLE_KEY,
        )
    }

}
