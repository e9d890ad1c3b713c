/*
 * Gson wrapper mapping the JSON questions array to OnboardQuestionItem objects, defaulting to
 * empty.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionsData(
    @SerializedName("questions") val questions: List<OnboardQuestionItem> = emptyList()
)
