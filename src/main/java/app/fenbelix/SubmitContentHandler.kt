/*
 * Handles the submitcontent bridge call. It checks that the call's pageId matches the current page
 * key, reads the interact data, and hands a FenbeLixSubmitContentBridgeRequest to submitContent.
 * Validation failures answer the callback at once. After a successful handoff the callback travels
 * inside the request and is not answered here.
 */
package app.fenbelix

import api.bridge.ApiCallback
import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import java.util.UUID
import org.json.JSONObject

internal class SubmitContentHandler(
    private val pageKeyProvider: () -> String,
    private val submitContent: (FenbeLixSubmitContentBridgeRequest) -> Boolean
) : ApiHandler {
    override val name: String = "submitcontent"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        // The page key is read on each dispatch, so a page change between calls is seen.
        val pageKey = pageKeyProvider()
        val pageId = params.requiredFenbeLixPageId()
        if (pageId == null) {
            AccountInfoUpdater.sendResult(
                callback,
                JsonResponses.failureResponse("invalid_params", ERROR_PAGE_ID_REQUIRED)
            )
            return
        }
        // A page id from another page gets stale_page as both the code and the message.
        if (pageId != pageKey) {
            AccountInfoUpdater.sendResult(
                callback,
                JsonResponses.failureResponse(ERROR_STALE_PAGE, ERROR_STALE_PAGE)
            )
            return
        }
        // Both the snake_case and camelCase key names are passed. Data that is missing or cannot
        // be converted to a Gson object fails with invalid_interact_data.
        val interactData = params.optJsonObjectCompat("interact_data", "interactData")
            ?.toGsonJsonObject()
            ?: run {
                AccountInfoUpdater.sendResult(
                    callback,
                    JsonResponses.failureResponse("invalid_params", "invalid_interact_data")
                )
                return
            }
        val requestId = params.optStringCompat("request_id", "requestId") ?: UUID.randomUUID().toString()
        // requestId takes the JS callback id, while the page's request_id, or a fresh UUID, goes
        // to wsRequestId.
        val request = FenbeLixSubmitContentBridgeRequest(
            requestId = message.callbackId,
            pageId = pageId,
            wsRequestId = requestId,
            payload = interactData,
            callback = callback
        )
        val sent = submitContent(request)
        // A false return means nothing accepted the request, so the callback is answered here with
        // network_error.
        if (!sent) {
            AccountInfoUpdater.sendResult(
                callback,
                JsonResponses.failureResponse("network_error", "no_active_handler")
            )
        }
    }

    override fun createError(message: String?): JSONObject = JsonResults.createErrorResult(message)

    override fun respond(result: JSONObject?): JSONObject = JsonResults.createSuccessResult(result)
}

private const val ERROR_PAGE_ID_REQUIRED = "pageId_required"
private const val ERROR_STALE_PAGE = "stale_page"
