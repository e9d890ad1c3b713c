/*
 * Holds the creation page's text length limits, default starting text, default input method and
 * reference image limit, read from JSON by Gson under the keys in the SerializedName annotations.
 */
package app.zendario

import com.google.gson.annotations.SerializedName

data class CreationConfig(
    @SerializedName("text_max_length")
    val textMaxLength: Int = 500,

    @SerializedName("interactive_story_text_max_length")
    val fenbeLixTextMaxLength: Int = 3000,

    @SerializedName("text_min_length")
    val textMinLength: Int = 5,

    /**
     * 创作页面默认填充的文案场景
     */
    @SerializedName("creation_starting_text")
    private val creationStartingText: String? = null,

    /**
     * 创作页面默认输入方式
     */
    @SerializedName("creation_input_method")
    private val creationInputMethod: Int? = null,

    /**
     * 自定义风格最大参考图数量
     */
    @SerializedName("custom_style_max_ref_images")
    private val customStyleMaxRefImages: Int = 5
) {
    /**
     * 获取有效的互动故事最大输入字数
     */
    fun getFenbeLixTextMaxLengthOrDefault(): Int {
        // A zero or negative configured value falls back to 3000. For example, a JSON value of 0
        // yields 3000, while 1200 is returned unchanged.
        return if (fenbeLixTextMaxLength > 0) {
            fenbeLixTextMaxLength
        } else {
            3000
        }
    }

    companion object {
        /**
         * These are the known values for creationInputMethod, where 0 means no method is set.
         */
        const val CREATION_INPUT_METHOD_UNSPECIFIED = 0
        const val CREATION_INPUT_METHOD_TEXT = 1
        const val CREATION_INPUT_METHOD_ASR = 2
    }
}
