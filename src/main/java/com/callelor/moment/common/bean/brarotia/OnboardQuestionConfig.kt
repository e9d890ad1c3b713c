/*
 * Gson-parsed selection and paging settings for one question.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionConfig(
    @SerializedName("min_select") val minSelect: Int? = null,
    @SerializedName("max_select") val maxSelect: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null,
    @SerializedName("subtitles") val subtitles: List<String> = emptyList()
)
