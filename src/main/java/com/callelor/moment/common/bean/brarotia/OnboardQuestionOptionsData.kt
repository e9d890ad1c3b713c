/*
 * Gson wrapper mapping the JSON options array to a list, defaulting to empty.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionOptionsData(
    @SerializedName("options") val options: List<OnboardQuestionOption> = emptyList()
)
