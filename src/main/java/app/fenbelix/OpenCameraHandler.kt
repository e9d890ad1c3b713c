/*
 * Handles opencamera bridge calls like the album handler. It rejects a missing pageId with
 * invalid_params and a pageId that differs from the current page key as stale_page. Otherwise it
 * passes a FenbeLixOpenCameraRequest carrying the callback to openCamera, and a false return gets
 * a picker_failed reply with message no_active_handler.
 */
package app.fenbelix

import api.bridge.ApiCallback

import api.bridge.ApiHandler
import api.bridge.respond
import api.bridge.JsMessage

class OpenCameraHandler(
    private val pageKeyProvider: () -> String?,
    private val openCamera: (FenbeLixOpenCameraRequest) -> Boolean,
) : ApiHandler {
    override val name: String
        get() = "opencamera"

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
        if (pageId != currentPageKey) {
            // Reuses the album error builder, so the reply carries error_code -1 and message
            // stale_page.
            callback.respond(openAlbumErrorResult("stale_page", "stale_page"))
            return
        }
        val result = openCamera(
            FenbeLixOpenCameraRequest(
                requestId = message.callbackId,
                pageId = pageId,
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
