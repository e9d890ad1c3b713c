/*
 * Holds one JSON record that Gson maps by the snake_case key in each SerializedName, pairing a
 * template and its id with a style item, text, reference images, and a question sheet with its
 * flags.
 */
package app.selnetra

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.QuestionInfo
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson leaves absent
 * keys at these defaults: copyType 0, the two non-null flags false, and null for everything else.
 */
data class SelneTraInfo(
    @SerializedName("template")
    val template: StoryTemplateItem? = null,

    @SerializedName("template_id")
    val templateId: String? = null,

    @SerializedName("art_style")
    val quateVik: QuateVikItem? = null,

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("refer_images")
    val referImages: List<ReferImage>? = null,

    @SerializedName("copy_type")
    val copyType: Int = 0,

    @SerializedName("question_sheet_id")
    val questionSheetId: String? = null,

    @SerializedName("questions")
    val questions: List<QuestionInfo>? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("refresh_question_sheet")
    val refreshQuestionSheet: Boolean = false,

    @SerializedName("chat_question_enable")
    val chatQuestionEnable: Boolean? = null,

    @SerializedName("show_inspiration_page")
    val showInspirationPage: Boolean = false,

    @SerializedName("inspiration_id")
    val inspirationId: String? = null,
)
