/*
 * One question to send: type, content, required flag and answer, all non-null, unlike the nullable
 * reply fields.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName

@NoObfuscate
data class QuestionSubmitItem(
    @SerializedName("type") val type: Int,
    @SerializedName("content") val content: String,
    @SerializedName("required") val required: Boolean,
    @SerializedName("answer") val answer: String,
)
