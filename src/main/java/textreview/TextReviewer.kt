/*
 * One suspend call sends the text with the project and story ids to the risk API and turns every
 * outcome into a JSONObject. The only exception that reaches the caller is cancellation.
 */
package textreview

import app.fenbelix.FenbeLixReviewTextRequest
import app.fenbelix.JsonResponses
import app.fenbelix.REVIEW_TEXT_RISK_SCENE
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.zendario.JudgeRiskRequest
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the risk review of a text the interactive story page submitted and builds the bridge reply:
 * {"success":true,"data":<review result>} on success, otherwise an error reply.
 */
internal class TextReviewer {

    suspend fun review(
        request: FenbeLixReviewTextRequest,
        projectId: String?,
        storyId: String?,
    ): JSONObject {
        return try {
            // The request runs on the IO dispatcher, so review may be called from the main thread.
            val response = withContext(Dispatchers.IO) {
                ZendaRioApi.instance.judgeRiskRaw(
                    JudgeRiskRequest(
                        projectId = projectId,
                        text = request.text,
                        contentId = storyId,
                        textRiskScene = REVIEW_TEXT_RISK_SCENE,
                    )
                )
            }
            if (response.isSuccess) {
                JSONObject().apply {
                    put("success", true)
                    // A null data becomes an empty object. Data whose text is not a JSON object
                    // makes JSONObject throw, and the generic catch below then answers
                    // network_error.
                    put("data", JSONObject(response.data?.toString() ?: "{}"))
                }
            } else {
                AppLogger.logE("reviewtext failed: ${response.msg}", TAG)
                // A response without a code is reported with -1.
                JsonResponses.errorResponse(response.code ?: -1, response.responseMsg())
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // network error. This catch must stay above the Exception catch, because
            // CancellationException is an Exception.
            throw error
        } catch (error: Exception) {
            AppLogger.logE("reviewtext unexpected failed: ${error.message}", TAG)
            JsonResponses.failureResponse("network_error", error.message ?: "network_error")
        }
    }

    private companion object {
        const val TAG = "FenbeLixWebViewStore"
    }
}
