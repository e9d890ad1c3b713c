/*
 * Runs one text review call on the IO dispatcher and answers the page's callback with JSON,
 * bracketing the call with diagnostics traces. A REQUEST trace is written first. A TERMINAL trace
 * then records success, failure, cancellation or an unexpected exception, and terminalRecorded
 * stops the catch blocks from adding a second one. Whether the page is still current decides what,
 * if anything, the callback receives.
 */
package app.fenbelix

import android.os.SystemClock
import api.bridge.deliverResult
import app.zendario.ApiResult
import lacp.AppLogger
import app.tracking.BridgeEvents
import app.tracking.TraceEventType
import app.tracking.TraceStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun FenbeLixWebViewStore.reviewTextRequest2(
    request: ReviewTextRequest2,
    sceneId: String,
    text: String
) {

    val serviceName = "users_risks"
    val pageId = request.pageId
    val callback = request.callback
    // A fresh id for each call links the REQUEST trace to its TERMINAL trace.
    val requestId = createServiceRequestId()
    // elapsedRealtime is monotonic, so durations are not skewed by wall-clock changes.
    val startedAt = SystemClock.elapsedRealtime()
    // Set once the terminal trace is written, so later failures don't record a second one
    var terminalRecorded = false
    // Every trace of this call shares these attributes, and the success or failure terminal trace
    // adds service_code to them.
    val _baseAttributes = serviceCallAttributes(
        serviceName = serviceName,
        requestUid = BridgeEvents.bridgeKey(request.requestId, pageId),
        sceneId = sceneId,
        29
    )

    diagnosticsRecorder.record(
        type = "service.call",
        phase = TraceEventType.REQUEST,
        operation = "reviewtext",
        serviceRequestId = requestId,
        attributes = _baseAttributes
    )

    try {
        // Here judgeRisk runs on Dispatchers.IO, so the caller's thread is not blocked while it
        // works.
        val currentResult = withContext(Dispatchers.IO) { sessionTracker.judgeRisk(sceneId, request.text, text) }

        diagnosticsRecorder.record(
            type = "service.call",
            phase = TraceEventType.TERMINAL,
            status = if (currentResult is ApiResult.Success) TraceStatus.SUCCESS else TraceStatus.FAILED,
            operation = "reviewtext",
            serviceRequestId = requestId,
            durationMs = SystemClock.elapsedRealtime() - startedAt,
            attributes = _baseAttributes + mapOf(
                "service_code" to when (currentResult) {
                    is ApiResult.Success -> 0
                    is ApiResult.Failure -> currentResult.code.takeIf { it >= 0 }
                }
            )
        )
        // This is set before the page check and delivery, so a later exception from JSON parsing
        // or delivery does not add a FAILED terminal trace.
        terminalRecorded = true
        // The page is checked after the call returns because it may have changed while the call
        // was waiting. A stale page gets a stale_page failure instead of the result.
        if (!isCurrentPage(pageId)) {
            callback.deliverResult(
                result = JsonResponses.failureResponse(
                    code = "stale_page",
                    detail = "stale_page"
                )
            )
            return
        }
        when (currentResult) {
            is ApiResult.Success -> {
                // The data is re-parsed from its string form. Text that is not a JSON object
                // throws here and lands in the generic Exception catch.
                val _rawData = JSONObject(currentResult.data.toString())
                callback.deliverResult(
                    result = JSONObject().apply {
                        put("success", true)
                        put("data", _rawData)
                    }
                )
            }

            is ApiResult.Failure -> {
                AppLogger.logE(
                    message = "reviewtext failed: ${currentResult.message}",
                    tag = "FenbeLixWebViewStore"
                )
                // The error response keeps the service's own code and message.
                callback.deliverResult(
                    result = JsonResponses.errorResponse(
                        code = currentResult.code,
                        message = currentResult.message
                    )
                )
            }
        }
    } catch (error: CancellationException) {
        // This catch must stay before the Exception catch, because CancellationException is an
        // Exception and would otherwise be swallowed there.
        if (!terminalRecorded) {
            diagnosticsRecorder.record(
                type = "service.call",
                phase = TraceEventType.TERMINAL,
                status = TraceStatus.CANCELLED,
                operation = "reviewtext",
                serviceRequestId = requestId,
                durationMs = SystemClock.elapsedRealtime() - startedAt,
                attributes = _baseAttributes
            )
        }
        // The exception is rethrown so that cancellation propagates instead of becoming an error
        // response.
        throw error
    } catch (error: Exception) {
        if (!terminalRecorded) {
            diagnosticsRecorder.record(
                type = "service.call",
                phase = TraceEventType.TERMINAL,
                status = TraceStatus.FAILED,
                operation = "reviewtext",
                serviceRequestId = requestId,
                durationMs = SystemClock.elapsedRealtime() - startedAt,
                attributes = _baseAttributes
            )
        }
        AppLogger.logE(
            message = "reviewtext unexpected failed: ${error.message}",
            tag = "FenbeLixWebViewStore"
        )
        // Unlike the normal path, a stale page gets no response here at all. A current page gets
        // network_error, with the exception's message as detail when it has one.
        if (isCurrentPage(pageId)) {
            callback.deliverResult(
                result = JsonResponses.failureResponse(
                    code = "network_error",
                    detail = error.message ?: "network_error"
                )
            )
        }
    }
}
