/*
 * Builds the JSON replies sent over the bridge, each a success flag plus a data object holding a
 * status, photos, caller data or an error code and message.
 */
package app.fenbelix

import org.json.JSONArray
import org.json.JSONObject

internal object StoryResponses {
    /**
     * Goes through openAlbumErrorResult, so error_code is -1 and a blank message is replaced by
     * invalid_params.
     */
    fun invalidParamsResult(message: String): JSONObject {
        return openAlbumErrorResult("invalid_params", message)
    }

    /**
     * A cancelled pick still reports success true; only data.status tells it apart from a
     * completed one.
     */
    fun cancelledResult(): JSONObject {
        return JSONObject().apply {
            put("success", true)
            put("data", JSONObject().apply {
                put("status", "cancelled")
            })
        }
    }

    /**
     * Photos keep list order; an empty list still yields success with an empty images array.
     */
    fun successResultWithPhotos(photos: List<FenbeLixOpenAlbumPhotoResult>): JSONObject {
        return JSONObject().apply {
            put("success", true)
            put("data", JSONObject().apply {
                put("status", "success")
                put("images", JSONArray().apply {
                    photos.forEach { photo ->
                        put(JSONObject().apply {
                            put("photo_id", photo.photoId)
                            put("data_url", photo.dataUrl)
                        })
                    }
                })
            })
        }
    }

    /**
     * Wraps rawData unchanged as the data object.
     */
    fun successResult(rawData: JSONObject): JSONObject {
        return JSONObject().apply {
            put("success", true)
            put("data", rawData)
        }
    }

    /**
     * Unlike the other error builders, this keeps the caller's numeric code and sends a blank
     * message as it is.
     */
    fun errorResult(
        code: Int,
        message: String,
    ): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("data", JSONObject().apply {
                put("error_code", code)
                put("message", message)
            })
        }
    }

    fun pickerFailedResult(message: String): JSONObject {
        return openAlbumErrorResult("picker_failed", message)
    }

    fun successResponse(status: AuthorizationStatus): JSONObject = JSONObject().apply {
        put("success", true)
        put("data", JSONObject().apply {
            put("status", status.value)
        })
    }

    /**
     * Gives the same output as openAlbumErrorResult for the same arguments.
     */
    fun errorResponse(errorCode: String, message: String): JSONObject = JSONObject().apply {
        put("success", false)
        put("data", JSONObject().apply {
            put("error_code", -1)
            put("message", message.ifBlank { errorCode })
        })
    }
}
