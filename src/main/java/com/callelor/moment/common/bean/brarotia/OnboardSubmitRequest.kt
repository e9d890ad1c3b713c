/*
 * Holds values that Gson writes as JSON, each property under the snake_case key in its
 * SerializedName annotation, with the style answers as a nested list of OnboardStyleAnswer.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null except gender, a non-null Int defaulting to 0, so gender is always
 * written while null fields are left out under Gson's default settings.
 */
data class OnboardSubmitRequest(
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("gender") val gender: Int = 0,
    @SerializedName("identity_question") val identityQuestion: String? = null,
    @SerializedName("tag_ids") val tagIds: List<String>? = null,
    @SerializedName("tag_question_id") val tagQuestionId: String? = null,
    @SerializedName("style_answers") val styleAnswers: List<OnboardStyleAnswer>? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("image_upload_title") val imageUploadTitle: String? = null,
    @SerializedName("image_upload_subtitle") val imageUploadSubtitle: String? = null,
    @SerializedName("text_intro_answer") val textIntroAnswer: String? = null,
    @SerializedName("text_intro_option_id") val textIntroOptionId: String? = null,
)
