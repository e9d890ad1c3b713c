/*
 * Handles reviewtext bridge messages: it checks the pageId, compares it with the key from
 * pageKeyProvider, requires non-blank text, then passes reviewText a request carrying the
 * message's callbackId and callback. Each rejected message gets one failure response and returns;
 * once reviewText accepts, replying through the callback is left to its receiver.
 */
package app.fenbelix

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.respond
import app.fenbelix.JsonResponses.failureResponse

internal class ReviewTextHandler(
    private val pageKeyProvider: () -> String?,
    private val reviewText: (FenbeLixReviewTextRequest) -> Boolean
) : ApiHandler {

    override val name: String
        get() = "reviewtext"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val json = message.params
        val currentPageId = pageKeyProvider()
        val pageId = requiredFenbeLixPageId(json)
        if (pageId == null) {
            callback.respond(failureResponse(
                code = "invalid_params",
                message = "pageId_required"
            ))
            return
        }
        // A null current page key never equals the parsed pageId, so every message is then stale.
        if (pageId != currentPageId) {
            callback.respond(failureResponse(
                code = "stale_page",
                message = "stale_page"
            ))
            return
        }
        val text = optStringCompat(json, "text")
        if (text.isNullOrBlank()) {
            callback.respond(failureResponse("invalid_params", "text_required"))
            return
        }

        val request = FenbeLixReviewTextRequest(
            requestId = message.callbackId,
            pageId = pageId,
            text = text,
            callback = callback
        )

        val dispatched = reviewText(request)
        // False means nothing took the request, so the handler replies itself.
        if (!dispatched) {
            callback.respond(failureResponse("network_error", "no_active_handler"))
        }
    }
}
