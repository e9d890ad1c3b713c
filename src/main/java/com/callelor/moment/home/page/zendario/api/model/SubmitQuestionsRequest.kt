/*
 * Request body tying a local project id and a question sheet id to the answered question items
 * being submitted.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName

@NoObfuscate
data class SubmitQuestionsRequest(
    @SerializedName("local_project_id") val localProjectId: String,
    @SerializedName("question_sheet_id") val questionSheetId: String,
    @SerializedName("questions") val questions: List<QuestionSubmitItem>,
)
