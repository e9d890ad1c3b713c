/*
 * Gson-mapped bundle of optional ButtonConfig entries, display texts and a slogan flag, each bound
 * to a snake_case JSON key, with every field left null when its key is absent.
 */
package app.media

import com.google.gson.annotations.SerializedName

/**
 * photoModeText and photoModeTitle read separate keys, photo_mode_text and photo_mode_text_v2, so
 * either, both or neither may be set; showSlogan is a nullable Boolean, so an absent key gives
 * null rather than false.
 */
data class FenviBexHeadData(
    /**
     * 纯文本提交按钮
     */
    @SerializedName("text_only_submit_button") val textOnlySubmitButton: ButtonConfig? = null,

    /**
     * 相机按钮
     */
    @SerializedName("capture_image_button") val captureImageButton: ButtonConfig? = null,

    /**
     * 互动故事按钮
     */
    @SerializedName("interactive_story_button") val fenbeLixButton: ButtonConfig? = null,

    /**
     * 照片模式文本
     */
    @SerializedName("photo_mode_text") val photoModeText: String? = null,

    /**
     * 照片提交按钮
     */
    @SerializedName("photo_submit_button") val photoButton: ButtonConfig? = null,

    /**
     * 角色选择按钮
     */
    @SerializedName("role_button") val roleButton: ButtonConfig? = null,

    /**
     * 照片模式标题
     */
    @SerializedName("photo_mode_text_v2") val photoModeTitle: String? = null,

    /**
     * 是否显示标语
     */
    @SerializedName("show_slogan") val showSlogan: Boolean? = null
)
