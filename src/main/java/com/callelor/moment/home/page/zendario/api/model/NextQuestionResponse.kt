/*
 * Gson-mapped reply for one question, with its index, type, content, required flag, answer and a
 * has-next flag, convertible to QuestionInfo.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.QuestionInfo

@NoObfuscate
data class NextQuestionResponse(
    @SerializedName("index") val index: Int?,
    @SerializedName("type") val type: Int?,
    @SerializedName("content") val content: String?,
    @SerializedName("required") val required: Boolean?,
    @SerializedName("answer") val answer: String?,
    @SerializedName("has_next") val hasNext: Boolean?,
) {
    /**
     * Passes each field through unchanged except type, which falls back to 1 when the reply omits
     * it.
     */
    fun toQuestionInfo(): QuestionInfo {
        return QuestionInfo(
            index,
            type ?: 1,
            content,
            required,
            answer,
            hasNext,
        )
    }
}
