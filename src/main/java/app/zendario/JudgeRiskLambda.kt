package app.zendario

import com.google.gson.JsonObject
import com.callelor.moment.common.bean.zendario.JudgeRiskRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings

/**
 * Exceptions from the request are caught and returned as ApiFailure with code -1, so callers
 * handle a result rather than catch.
 */
suspend fun judgeRisk(
    repository: ApiAccessor,
    content: String,
    title: String,
    scene: String
): ApiResult {
    return try {
        val request = JudgeRiskRequest(
            prompt = content,
            title = title,
            result = "",
            scene = scene,
            accessScene = 29
        )
        val response = repository.api.judgeRisk(request)
        if (response.isSuccess()) {
            // Null data becomes an empty JsonObject, so ApiSuccess always carries an object.
            ApiResult.ApiSuccess(
                data = response.data ?: JsonObject()
            )
        } else {
            ApiResult.ApiFailure(
                code = response.code ?: -1,
                message = response.responseMsg(CommonStrings.networkErrorText),
                cause = null
            )
        }
    } catch (e: Exception) {
        ApiResult.ApiFailure(
            code = -1,
            message = CommonStrings.networkErrorText,
            cause = e
        )
    }
}
