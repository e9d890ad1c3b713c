/*
 * Gson model for one onboard question option: id, name and nested display data from JSON, plus a
 * weight defaulting to 0 and a pinned flag defaulting to false.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionOption(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("data") val data: OnboardQuestionOptionData? = null,
    @SerializedName("weight") val weight: Int = 0,
    @SerializedName("pinned") val pinned: Boolean = false
)
