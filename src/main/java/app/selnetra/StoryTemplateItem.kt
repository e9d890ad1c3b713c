package app.selnetra

import android.net.Uri
import app.config3.AppFlavorConfig
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.QuestionInfo
import com.callelor.moment.common.bean.wss.ReferImage
import java.io.Serializable

/**
 * Serializable, so every nested type (ReferImage, QuateVikItem, QuestionInfo, pinned config) must
 * also be serializable, or Java serialization fails on any non-null one. Every field has a
 * default, so Gson fills absent keys with 0, false or null.
 */
data class StoryTemplateItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("template_name") val templateName: String? = null,
    @SerializedName("copy_type") val copyType: Int = 0,
    @SerializedName("template_id") val templateId: String? = null,
    @SerializedName("question_sheet_id") val questionSheetId: String? = null,
    @SerializedName("base_prompt") val basePrompt: String? = null,
    @SerializedName("custom_prompt") val customPrompt: String? = null,
    @SerializedName("image_count") val imageCount: Int? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("updated_at") val updatedAt: Long? = null,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
    @SerializedName("priority") val priority: Int = 0,
    @SerializedName("usage_count") val usageCount: String? = null,
    @SerializedName("project_type") val projectType: Int = 0,
    @SerializedName("pinned_config") val pinnedConfig: StoryTemplatePinnedConfig? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("template_contents") val templateContents: List<String>? = null,
    @SerializedName("questions") val questions: List<QuestionInfo>? = null,
    @SerializedName("refresh_question_sheet") val refreshQuestionSheet: Boolean = false,

    @SerializedName("title") val title: String? = null,

    // 是否开启对话问题列表生成
    @SerializedName("chat_question_enable") val chatQuestionEnable: Boolean? = null

) : Serializable {
    fun isQaPattern(): Boolean {
        val patternType = PatternType.fromValue(copyType)
        // Only the two QA pattern types count; every other pattern type gives false.
        return patternType == PatternType.QA_STATIC || patternType == PatternType.QA_DYNAMIC
    }

    /**
     * 仅单张同款含此属性：
     *      图片类型
     *      或表情图文类型 且 refer_images 长度为 1
     */
    fun isSingleReferImage(): Boolean {
        return when (projectType) {
            // PICTURE counts whatever referImages holds, even null or empty.
            ProjectType.PICTURE.value -> true
            // TEXT follows the MEME rule. A null list gives null == 1, so false, as do zero or
            // several images.
            ProjectType.MEME.value, ProjectType.TEXT.value -> referImages?.size == 1
            else -> false
        }
    }

    /**
     * Identifies the template in a list: its id, or its template id when the id is absent.
     */
    fun uniqueKey(): String = id ?: templateId.orEmpty()

    /** Name shown in a title bar: the template name, or its title when the name is blank. */
    fun displayTitle(): String? = templateName?.takeIf { it.isNotBlank() } ?: title

    /**
     * Link that opens this template in the meme editor: the flavor's "meditor" deep link that
     * MEditorDeepLinkProcessor handles. Null when the template has no template id.
     */
    fun shareUrl(): String? = templateId?.takeIf { it.isNotBlank() }?.let {
        AppFlavorConfig.getFlavorData().scheme + "://meditor?template_id=" + Uri.encode(it)
    }
}
