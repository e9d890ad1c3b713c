/*
 * Reads feature settings from ConfigManager by section and key and turns each raw value into a
 * typed result. Text getters trim the value and treat blank or missing text as absent, or fall
 * back to a string resource. Count getters apply a default and then clamp the result to at least
 * one. Some boolean getters also consult an A/B flag or the global chat test group. Nothing is
 * cached in this object, so every call reads the config again.
 */
package feature.config

import app.config.ConfigManager
import app.config.getConfigBoolean
import app.config.getConfigInt
import app.config.getConfigString
import app.config.toConfigBoolean
import app.config.toConfigInt
import app.globalchat.GlobalChatTestGroup
import app.util2.StringResources

object FeatureConfigs {

    /**
     * Each group below pairs a section key with the field keys read inside it and a fallback
     * passed to the typed conversion.
     */
    private const val CONVERSATION_IMAGE_CONFIG_KEY = "conversation_image_config"
    private const val CONVERSATION_IMAGE_ENABLE_KEY = "enable"
    private const val CONVERSATION_IMAGE_MAX_IMAGE_COUNT_KEY = "max_image_count"
    private const val DEFAULT_CONVERSATION_IMAGE_MAX_COUNT = 4

    private const val IMAGE_MODE_MULTI_UPLOAD_CONFIG_KEY = "image_mode_multi_upload"
    private const val IMAGE_MODE_MULTI_UPLOAD_ENABLE_KEY = "enable"
    private const val IMAGE_MODE_MULTI_UPLOAD_BASE_IMAGE_COUNT_KEY = "base_image_count"
    private const val DEFAULT_IMAGE_MODE_MULTI_UPLOAD_BASE_IMAGE_COUNT = 9

    private const val USER_CHARACTER_CONFIG_KEY = "user_character_config"
    private const val USER_CHARACTER_ENABLE_KEY = "enable"
    private const val USER_CHARACTER_CREATE_REFER_IMAGE_LIMIT_KEY = "create_refer_image_limit"
    private const val DEFAULT_USER_CHARACTER_CREATE_REFER_IMAGE_LIMIT = 5

    private const val CREATION_CONFIG_KEY = "creation_config"
    private const val CHAT_INPUT_IMAGE_LIMIT_KEY = "chat_input_image_limit"
    private const val DEFAULT_CHAT_INPUT_IMAGE_LIMIT = 1

    private const val CLIENT_CONFIG_KEY = "client_config"
    private const val PHOTO_REMIX_BUTTON_TEXT_KEY = "photo_remix_button_txt"

    private const val INTERACTIVE_STORY_PREVIEW_AUDIO_MUSIC_ENTRY_ENABLED_KEY = "interactive_story_preview_audio_music_entry_enabled"

    private const val INTERACTIVE_STORY_AUTO_PLAY_KEY = "interactive_story_auto_play"

    private const val CLIENT_AB_CONFIG_KEY = "client_ab"

    private const val INTERACTIVE_STORY_AUTO_PLAY_BOTTOM_BAR_TEXT_KEY = "autoplay_entry_text"
    private const val INTERACTIVE_STORY_COVER_BOTTOM_BAR_TEXT_KEY = "cover_entry_text"
    /**
     * Fallback passed to getConfigString for exit_hint_text in the interactive_story_player
     * section.
     */
    private const val DEFAULT_INTERACTIVE_STORY_EXIT_HINT_TEXT = "上滑此处退出"

    private const val STORYBOARD_CONFIG_KEY = "storyboard_config"
    private const val STORYBOARD_REVIEW_ENABLED_KEY = "enabled"

    /**
     * The raw value is cast to String?, so a null value returns null. Example: "  Play  " returns
     * "Play", while "   " returns null.
     */
    fun getFenbeLixAutoPlayBottomBarText(): String? {
        val rawValue = ConfigManager.getConfigValue(
            "interactive_story_player",
            INTERACTIVE_STORY_AUTO_PLAY_BOTTOM_BAR_TEXT_KEY
        )
        val text = rawValue as String? ?: return null
        return text.trim().takeIf { it.isNotEmpty() }
    }

    /**
     * Same trimming rule as the autoplay text, but reads cover_entry_text from the same section.
     */
    fun getFenbeLixCoverBottomBarText(): String? {
        val rawValue = ConfigManager.getConfigValue(
            "interactive_story_player",
            INTERACTIVE_STORY_COVER_BOTTOM_BAR_TEXT_KEY
        )
        val text = rawValue as String? ?: return null
        return text.trim().takeIf { it.isNotEmpty() }
    }

    /**
     * Enable defaults to false. The max count defaults to 4 and is clamped, so a configured 0 or
     * -2 becomes 1 while 6 stays 6.
     */
    fun getConversationImageConfig(): ConversationImageConfig {
        val rawEnable = ConfigManager.getConfigValue(
            CONVERSATION_IMAGE_CONFIG_KEY,
            CONVERSATION_IMAGE_ENABLE_KEY
        )
        val rawMaxImageCount = ConfigManager.getConfigValue(
            CONVERSATION_IMAGE_CONFIG_KEY,
            CONVERSATION_IMAGE_MAX_IMAGE_COUNT_KEY
        )
        val maxImageCount = rawMaxImageCount.toConfigInt(DEFAULT_CONVERSATION_IMAGE_MAX_COUNT)
            .coerceAtLeast(1)
        return ConversationImageConfig(
            enable = rawEnable.toConfigBoolean(false),
            maxImageCount = maxImageCount
        )
    }

    /**
     * Base image count defaults to 9 and is raised to 1 if lower. Enable uses getConfigBoolean
     * without an explicit default.
     */
    fun getImageModeMultiUploadConfig(): ImageModeMultiUploadConfig {
        val enable = ConfigManager.getConfigBoolean(
            IMAGE_MODE_MULTI_UPLOAD_CONFIG_KEY,
            IMAGE_MODE_MULTI_UPLOAD_ENABLE_KEY
        )
        val baseImageCount = ConfigManager.getConfigInt(
            IMAGE_MODE_MULTI_UPLOAD_CONFIG_KEY,
            IMAGE_MODE_MULTI_UPLOAD_BASE_IMAGE_COUNT_KEY,
            DEFAULT_IMAGE_MODE_MULTI_UPLOAD_BASE_IMAGE_COUNT
        ).coerceAtLeast(1)
        return ImageModeMultiUploadConfig(
            enable = enable,
            baseImageCount = baseImageCount
        )
    }

    /**
     * Non-blank config text after trimming wins. Otherwise the home remix string resource is
     * returned, so the result is never null.
     */
    fun getPhotoRemixButtonText(): String {
        val configText = (ConfigManager.getConfigValue(
            CLIENT_CONFIG_KEY,
            PHOTO_REMIX_BUTTON_TEXT_KEY
        ) as String?)?.trim()?.takeIf { it.isNotEmpty() }
        return configText ?: StringResources.getString(com.callelor.moment.home.R.string.home_remix_action_title)
    }

    fun isUserCharacterEnabled(): Boolean {
        val enable = ConfigManager.getConfigBoolean(
            USER_CHARACTER_CONFIG_KEY,
            USER_CHARACTER_ENABLE_KEY
        )
        // The "control" group turns the feature off whatever the config says. The config is still
        // read before this check.
        if (GlobalChatTestGroup.currentTestGroup() == "control") {
            return false
        }
        return enable
    }

    /**
     * Defaults to 1. Clamping means a configured 0 or a negative number still allows one image.
     */
    fun getChatInputImageLimit(): Int {
        return ConfigManager.getConfigInt(
            CREATION_CONFIG_KEY,
            CHAT_INPUT_IMAGE_LIMIT_KEY,
            DEFAULT_CHAT_INPUT_IMAGE_LIMIT
        ).coerceAtLeast(1)
    }

    /**
     * Defaults to 5 reference images and is clamped to at least 1.
     */
    fun getUserCharacterCreateReferImageLimit(): Int {
        return ConfigManager.getConfigInt(
            USER_CHARACTER_CONFIG_KEY,
            USER_CHARACTER_CREATE_REFER_IMAGE_LIMIT_KEY,
            DEFAULT_USER_CHARACTER_CREATE_REFER_IMAGE_LIMIT
        ).coerceAtLeast(1)
    }

    /**
     * Read from the shared "ui" section rather than a section of its own.
     */
    fun isFenbeLixPreviewAudioMusicEntryEnabled(): Boolean {
        return ConfigManager.getConfigBoolean(
            "ui",
            INTERACTIVE_STORY_PREVIEW_AUDIO_MUSIC_ENTRY_ENABLED_KEY
        )
    }

    fun isCreationTabRedesignEnabled(): Boolean {
        return ConfigManager.getConfigBoolean(
            "creation_tab_redesign",
            "enabled"
        )
    }

    /**
     * True when either source is true. The A/B flag honours local overrides through getAbConfig.
     * Example: A/B false and client_ab config true gives true.
     */
    fun isFenbeLixAutoPlayEnabled(): Boolean {
        val abEnabled = "new_feed_auto_start_enabled".getAbConfig(false)
        val configEnabled = ConfigManager.getConfigBoolean(
            CLIENT_AB_CONFIG_KEY,
            INTERACTIVE_STORY_AUTO_PLAY_KEY
        )
        return abEnabled || configEnabled
    }

    /**
     * Unlike the bottom bar texts, this value is not trimmed or checked for blankness here.
     */
    fun getFenbeLixExitHintText(): String {
        return ConfigManager.getConfigString(
            "interactive_story_player",
            "exit_hint_text",
            DEFAULT_INTERACTIVE_STORY_EXIT_HINT_TEXT
        )
    }

}
