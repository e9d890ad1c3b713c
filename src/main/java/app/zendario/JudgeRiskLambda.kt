package app.zendario

import com.google.gson.JsonObject
import com.callelor.moment.common.bean.zendario.JudgeRiskRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings

/**
 * Exceptions from the request are caught and returned as Failed with code -1, so callers
 * handle a result rather than catch.
 */
suspend fun judgeRisk(
    repository: ApiAccessor,
    projectId: String,
    text: String,
    contentId: String
): ApiResult {
    return try {
        // Same request as TextReviewer's review: project id, the text to check, the content id and
        // the text risk scene 29.
        val request = JudgeRiskRequest(
            projectId = projectId,
            text = text,
            imageUrl = "",
            contentId = contentId,
            textRiskScene = 29
        )
        val response = ApiAccessor.`_access$getApi`(repository).judgeRiskRaw(request)
        if (response.isSuccess()) {
            // Null data becomes an empty JsonObject, so Success always carries an object.
            ApiResult.Success(
                data = response.data ?: JsonObject()
            )
        } else {
            ApiResult.Failed(
                code = response.code ?: -1,
                message = response.responseMsg(CommonStrings.networkErrorText),
                throwable = null
            )
        }
    } catch (e: Exception) {
        ApiResult.Failed(
            code = -1,
            message = CommonStrings.networkErrorText,
            throwable = e
        )
    }
}
