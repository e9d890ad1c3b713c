/*
 * Handles openalbum bridge calls by checking the request's pageId against the current page key,
 * reading picker options and handing a FenbeLixOpenAlbumRequest to the injected openAlbum
 * function. Replies for a missing or stale pageId are sent at once. Once the request is accepted,
 * the callback travels inside it, so the receiver answers. A false return from openAlbum produces
 * a picker_failed reply.
 */
package app.fenbelix

import api.bridge.ApiCallback

import api.bridge.ApiHandler
import api.bridge.respond
import api.bridge.JsMessage

class OpenAlbumHandler(
    private val pageKeyProvider: () -> String?,
    private val openAlbum: (FenbeLixOpenAlbumRequest) -> Boolean,
) : ApiHandler {
    override val name: String
        get() = "openalbum"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        val currentPageKey = pageKeyProvider()
        val pageId = requiredFenbeLixPageId(params)
        if (pageId == null) {
            callback.respond(
                StoryResponses.invalidParamsResult("pageId_required"),
            )
            return
        }
        // A null page key from the provider never equals a non-blank pageId, so calls arriving
        // with no current page are answered as stale.
        if (pageId != currentPageKey) {
            callback.respond(openAlbumErrorResult("stale_page", "stale_page"))
            return
        }
        // Values below 1 become 1, including the 0 that optInt returns for a non-numeric entry;
        // max_count -3 gives 1.
        val maxCount = when {
            params.has("max_count") -> params.optInt("max_count", 1)
            params.has("maxCount") -> params.optInt("maxCount", 1)
            else -> 1
        }.coerceAtLeast(1)
        val showCamera = when {
            params.has("show_camera") -> params.optBoolean("show_camera", true)
            params.has("showCamera") -> params.optBoolean("showCamera", true)
            else -> true
        }
        val result = openAlbum(
            FenbeLixOpenAlbumRequest(
                requestId = message.callbackId,
                pageId = pageId,
                maxCount = maxCount,
                showCamera = showCamera,
                targetWidthPx = optFenbeLixTargetSize(params, "width"),
                targetHeightPx = optFenbeLixTargetSize(params, "height"),
                callback = callback,
            ),
        )
        if (!result) {
            callback.respond(
                openAlbumErrorResult("picker_failed", "no_active_handler"),
            )
        }
    }

}
