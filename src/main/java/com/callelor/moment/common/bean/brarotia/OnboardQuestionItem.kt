/*
 * Gson-parsed onboarding question whose raw type maps to OnboardStepType.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("config") val config: OnboardQuestionConfig? = null
) {
    /**
     * Recomputed on each read; null when type matches no entry's value.
     */
    val typeEnum: OnboardStepType?
        get() = OnboardStepType.entries.find { it.value == type }
}
