/*
 * Request body holding only the question sheet id, sent as question_sheet_id.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName

@NoObfuscate
data class RefreshQuestionsRequest(
    @SerializedName("question_sheet_id") val questionSheetId: String,
)
