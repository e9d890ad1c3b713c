/*
 * Checks the image-picker parameters from a bridge message and bundles them with the message's
 * callback id and callback into a request. It passes that request to the injected chooseImages
 * function, which returns false when it starts nothing.
 */
package api.errors

import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler

class ChooseImagesHandler(
    private val chooseImages: (request: ChooseImagesRequest) -> Boolean,
) : ApiHandler {

    override val name: String = "chooseImages"

    override fun dispatch(message: api.bridge.JsMessage, callback: api.bridge.ApiCallback) {
        val data = message.params
        val params = ChooseImagesParams.fromMap(
            mapOf(
                "max_count" to data.opt("max_count"),
                "show_camera" to data.opt("show_camera"),
                "scene" to data.opt("scene"),
            ),
        )
        if (params == null) {
            AccountInfoUpdater.complete(callback, ErrorResponses.createErrorResponse("invalid_params"))
            return
        }

        val request = ChooseImagesRequest(
            requestId = message.callbackId,
            params = params,
            callback = callback,
        )
        // A true result leaves the callback open, so whoever accepted the request must complete
        // it.
        val started = chooseImages(request)
        if (!started) {
            AccountInfoUpdater.complete(callback, ErrorResponses.createErrorResponse("no_active_handler"))
        }
    }
}
