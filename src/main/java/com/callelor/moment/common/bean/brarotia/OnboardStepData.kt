package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Onboarding step form data — only the fields relevant to the current step should be filled.
 */
data class OnboardStepData(
    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("gender")
    val gender: Int? = null,

    @SerializedName("option_ids")
    val optionIds: List<String>? = null,

    @SerializedName("question_id")
    val questionId: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("image_upload_title")
    val imageUploadTitle: String? = null,

    @SerializedName("image_upload_subtitle")
    val imageUploadSubtitle: String? = null,

    @SerializedName("text_intro_option_id")
    val textIntroOptionId: String? = null,

    @SerializedName("text_intro_answer")
    val textIntroAnswer: String? = null
)
