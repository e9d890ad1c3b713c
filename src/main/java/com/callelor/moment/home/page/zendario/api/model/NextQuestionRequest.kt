/*
 * Gson request body pairing a question sheet id and index with the answered question items to
 * send.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName

@NoObfuscate
data class NextQuestionRequest(
    @SerializedName("question_sheet_id") val questionSheetId: String,
    @SerializedName("index") val index: Int,
    @SerializedName("questions") val questions: List<QuestionSubmitItem>,
)
