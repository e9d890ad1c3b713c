/*
 * Handles the "permission" bridge call by checking the request against the current page, parsing
 * the permission type and mode, and handing a FenbeLixPermissionRequest to the injected
 * requestPermission function. Each failed check sends one error result through the callback and
 * returns early. This means requestPermission runs only for fully valid input. If
 * requestPermission returns false, a network_error result is sent. If it returns true, nothing
 * more is sent here, and answering the callback is left to whoever took the request.
 */
package app.fenbelix

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.sendResult
import java.util.Locale
import org.json.JSONObject

private const val PERMISSION_METHOD_NAME = "permission"
private const val PERMISSION_ERROR_INVALID_PARAMS = "invalid_params"
private const val PERMISSION_ERROR_STALE_PAGE = "stale_page"
private const val PERMISSION_ERROR_NETWORK_ERROR = "network_error"

/**
 * Reads the page id through optStringCompat with both the "pageId" and "page_id" keys.
 */
private fun JSONObject.requiredPermissionPageId(): String? {
    return optStringCompat("pageId", "page_id")
}

/**
 * Lowercases with Locale.US so the result does not depend on the device locale, then drops
 * underscores. For example, "ALBUM_READ_WRITE" and "AlbumReadWrite" both become "albumreadwrite",
 * and "Request" becomes "request".
 */
private fun normalizePermissionToken(value: String): String {
    return value.lowercase(Locale.US).replace("_", "")
}

class PermissionHandler(
    private val pageKeyProvider: () -> String?,
    private val requestPermission: (FenbeLixPermissionRequest) -> Boolean,
) : ApiHandler {
    override val name: String
        get() = PERMISSION_METHOD_NAME

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        // If the provider returns null, any non-blank pageId fails the comparison below and is
        // answered with stale_page.
        val currentPageId = pageKeyProvider()
        val pageId = params.requiredPermissionPageId()
        if (pageId.isNullOrBlank()) {
            callback.sendResult(
                StoryResponses.errorResponse(
                    PERMISSION_ERROR_INVALID_PARAMS,
                    "pageId_required"
                )
            )
            return
        }

        // Plain string equality, so "page-1" against a current "page-2" is rejected as stale
        // before type or mode are looked at.
        if (pageId != currentPageId) {
            callback.sendResult(
                StoryResponses.errorResponse(
                    PERMISSION_ERROR_STALE_PAGE,
                    PERMISSION_ERROR_STALE_PAGE
                )
            )
            return
        }

        // A missing type and an unrecognised one both end as null, and both are answered with
        // invalid_type.
        val type = params.optStringCompat("type")
            ?.let { normalizePermissionToken(it) }
            ?.let {
            when (it) {
                "camera" -> PermissionType.CAMERA
                "microphone" -> PermissionType.MICROPHONE
                "gyroscope" -> PermissionType.GYROSCOPE
                "albumreadwrite" -> PermissionType.ALBUM_READWRITE
                "albumaddonly" -> PermissionType.ALBUM_ADDONLY
                else -> null
            }
        }
        if (type == null) {
            callback.sendResult(
                StoryResponses.errorResponse(
                    PERMISSION_ERROR_INVALID_PARAMS,
                    "invalid_type"
                )
            )
            return
        }

        // A missing mode defaults to CHECK; an unknown one is rejected below.
        val mode = params.optStringCompat("mode").let {
            if (it == null) {
                PermissionAction.CHECK
            } else {
                when (normalizePermissionToken(it)) {
                    "check" -> PermissionAction.CHECK
                    "request" -> PermissionAction.REQUEST
                    else -> null
                }
            }
        }
        if (mode == null) {
            callback.sendResult(
                StoryResponses.errorResponse(
                    PERMISSION_ERROR_INVALID_PARAMS,
                    "invalid_mode"
                )
            )
            return
        }

        val pending = FenbeLixPermissionRequest(
            requestId = message.callbackId,
            pageId = pageId,
            type = type,
            mode = mode,
            callback = callback,
        )

        // The pending request carries the callback, so a true result means the receiver now owns
        // the reply.
        val registered = requestPermission(pending)
        if (!registered) {
            callback.sendResult(StoryResponses.errorResponse(PERMISSION_ERROR_NETWORK_ERROR, "no_active_handler"))
        }
    }

    override fun respond(data: JSONObject?): JSONObject = JsonResults.createSuccessResult(data)

    override fun createError(message: String?): JSONObject = JsonResults.createErrorResult(message)
}
