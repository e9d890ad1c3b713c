package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Single onboarding style answer value.
 */
data class OnboardStyleAnswer(
    @SerializedName("question_id")
    val questionId: String,

    @SerializedName("option_id")
    val optionId: String
)
