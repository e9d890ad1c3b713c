/*
 * Handles the "reviewimage" bridge call. It checks the page id, whether the page is stale, the
 * photo ids, the scene and the max size in that order, and the first failure sends one error
 * result and returns. Valid input becomes a FenbeLixReviewImageRequest. Its optional string fields
 * are read through optStringCompat under several key spellings and passed on unchanged, including
 * null. The request goes to the injected reviewImage function, and a false return is answered with
 * network_error / no_active_handler. On success, nothing is sent here, and the reply is left to
 * the callback carried in the request.
 */
package app.fenbelix

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.sendResult
import org.json.JSONObject

internal class ReviewImageHandler(
    private val pageKeyProvider: () -> String?,
    private val reviewImage: (FenbeLixReviewImageRequest) -> Boolean,
) : ApiHandler {
    override val name: String
        get() = "reviewimage"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        val currentPageId = pageKeyProvider()
        // Unlike PermissionHandler, a blank or missing id is reported through
        // StoryResponses.invalidParamsResult rather than errorResponse.
        val pageId = params.requiredFenbeLixPageId()
        if (pageId.isNullOrBlank()) {
            callback.sendResult(StoryResponses.invalidParamsResult("pageId_required"))
            return
        }

        // A null current page from the provider makes every non-blank pageId stale.
        if (pageId != currentPageId) {
            callback.sendResult(
                openAlbumErrorResult(
                    "stale_page",
                    "stale_page"
                )
            )
            return
        }

        val photoIds = optReviewImagePhotoIds(params)
        // Both a null result and an empty list from optReviewImagePhotoIds are rejected with
        // photo_ids_required.
        if (photoIds.isNullOrEmpty()) {
            callback.sendResult(StoryResponses.invalidParamsResult("photo_ids_required"))
            return
        }

        val sceneValue = optReviewImageScene(params)
        // Only positive scenes pass. For example, 0 or -1 is answered with invalid_scene.
        if (sceneValue <= 0) {
            callback.sendResult(StoryResponses.invalidParamsResult("invalid_scene"))
            return
        }

        val maxSizeMbValue = optReviewImageMaxSizeMb(params)
        // Only a null result is rejected here. Any non-null value from optReviewImageMaxSizeMb is
        // accepted as is.
        if (maxSizeMbValue == null) {
            callback.sendResult(StoryResponses.invalidParamsResult("invalid_max_size_mb"))
            return
        }

        val pending = FenbeLixReviewImageRequest(
            requestId = message.callbackId,
            pageId = pageId,
            photoIds = photoIds,
            compress = optReviewImageCompress(params),
            scene = sceneValue,
            projectType = params.optStringCompat("project_type", "projectType"),
            templatetId = params.optStringCompat(
                "templatet_id",
                "template_id",
                "templatetId",
                "templateId"
            ),
            creatorEntrance = params.optStringCompat("creator_entrance", "creatorEntrance"),
            fileName = params.optStringCompat("file_name", "fileName"),
            maxSizeMb = maxSizeMbValue,
            exifData = optReviewImageExifData(params),
            callback = callback,
        )

        // A true return means the receiver has taken the request and its callback.
        val registered = reviewImage(pending)
        if (!registered) {
            callback.sendResult(
                openAlbumErrorResult(
                    "network_error",
                    "no_active_handler"
                )
            )
        }
    }

    override fun respond(data: JSONObject?): JSONObject = JsonResults.createSuccessResult(data)

    override fun createError(message: String?): JSONObject = JsonResults.createErrorResult(message)
}
