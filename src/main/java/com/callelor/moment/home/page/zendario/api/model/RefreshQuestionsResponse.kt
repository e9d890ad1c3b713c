/*
 * Reply holding a question sheet id and a QuestionInfo list, both nullable, plus copyType, which
 * Kotlin callers may omit.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.QuestionInfo

@NoObfuscate
data class RefreshQuestionsResponse(
    @SerializedName("question_sheet_id") val questionSheetId: String?,
    @SerializedName("questions") val questions: List<QuestionInfo>?,
    @SerializedName("copy_type") val copyType: Int? = null,
)
