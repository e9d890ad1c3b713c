/*
 * Turns loosely typed bridge parameters from a JSONObject into typed values and builds the error
 * JSON that the album and camera handlers send back. Where two spellings are accepted, the helpers
 * check the snake_case key before the camelCase one. They turn absent, non-positive or blank input
 * into null or a default rather than throwing. The two handlers use requiredFenbeLixPageId and
 * optFenbeLixTargetSize, and the review-image helpers fall back to the defaults declared at the
 * bottom.
 */
package app.fenbelix

import upload.UploadResponse

import org.json.JSONObject

/**
 * Sets error_code to -1 every time; errorCode is used only as the message when message is blank,
 * so ("stale_page", "") gives message "stale_page".
 */
fun openAlbumErrorResult(
    errorCode: String,
    message: String,
): JSONObject {
    return JSONObject().apply {
        put("success", false)
        put("data", JSONObject().apply {
            put("error_code", -1)
            put("message", message.ifBlank { errorCode })
        })
    }
}

/**
 * Gives null both when the key is absent and when the value is zero, negative or unparseable,
 * because optInt falls back to 0; width 640 gives 640, width "abc" gives null.
 */
internal fun optFenbeLixTargetSize(
    json: JSONObject,
    key: String,
): Int? {
    if (!json.has(key)) return null
    return json.optInt(key).takeIf { it > 0 }
}

internal fun optReviewImageMaxSizeMb(json: JSONObject): Float? {
    // Once max_size_mb is present, maxSizeMb is ignored even if the first is invalid. An
    // unparseable value becomes -1 and then null, while an absent key yields the 5 MB default.
    val value = when {
        json.has("max_size_mb") -> json.optDouble("max_size_mb", -1.0).toFloat()
        json.has("maxSizeMb") -> json.optDouble("maxSizeMb", -1.0).toFloat()
        else -> REVIEW_IMAGE_DEFAULT_MAX_SIZE_MB
    }
    return if (value > 0f) {
        value
    } else {
        null
    }
}

internal fun optReviewImageCompress(json: JSONObject): Boolean {
    // A missing key and an unparseable value both give false.
    return if (json.has("compress")) {
        json.optBoolean("compress", false)
    } else {
        false
    }
}

internal fun optReviewImageExifData(json: JSONObject): Map<String, String>? {
    // A non-object value under either key counts as absent, so exifData is tried next.
    val rawExifData = json.optJSONObject("exif_data")
        ?: json.optJSONObject("exifData")
        ?: return null
    val exifData = linkedMapOf<String, String>()
    val keys = rawExifData.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        val value = rawExifData.optString(key)
        // Blank values are dropped, so an object with only blank entries makes the whole result
        // null.
        if (value.isBlank()) continue
        exifData[key] = value
    }
    return exifData.takeIf { it.isNotEmpty() }
}

internal fun optReviewImagePhotoIds(json: JSONObject): List<String>? {
    val rawPhotoIds = json.optJSONArray("photo_ids")
        ?: json.optJSONArray("photoIds")
        ?: return null
    val photoIds = mutableListOf<String>()
    for (index in 0 until rawPhotoIds.length()) {
        val value = rawPhotoIds.opt(index)
        // A single non-string or blank element rejects the whole list with null instead of being
        // skipped: ["a", 3] gives null, ["a", "b"] gives both ids in order.
        val photoId = when (value) {
            is String -> value
            else -> null
        }?.takeIf { it.isNotBlank() } ?: return null
        photoIds += photoId
    }
    return photoIds.takeIf { it.isNotEmpty() }
}

/**
 * A present but non-numeric scene also falls back to the default of 22.
 */
internal fun optReviewImageScene(json: JSONObject): Int {
    return if (json.has("scene")) {
        json.optInt("scene", REVIEW_IMAGE_DEFAULT_SCENE)
    } else {
        REVIEW_IMAGE_DEFAULT_SCENE
    }
}

internal fun optStringCompat(
    json: JSONObject,
    vararg keys: String,
): String? {
    // Tries keys in order and returns the first value that is present, not JSON null and not
    // blank; with keys ("a", "b"), a = "" and b = "x", the result is "x".
    return keys.firstNotNullOfOrNull { key ->
        if (!json.has(key) || json.isNull(key)) {
            null
        } else {
            json.optString(key).takeIf { it.isNotBlank() }
        }
    }
}

internal fun requiredFenbeLixPageId(json: JSONObject): String? {
    // Only the camelCase key is read; optString returns an empty string for a missing key, so both
    // a missing and a blank pageId give null.
    return json.optString("pageId")
        .takeIf { it.isNotBlank() }
}

internal fun toFenbeLixReviewImageDataJson(uploadResponse: UploadResponse): JSONObject {
    return JSONObject().apply {
        put("file_path", uploadResponse.filePath)
        put("theme_color", uploadResponse.themeColor)
    }
}

private const val INTERACTIVE_STORY_PHOTO_STATUS_CANCELLED = "cancelled"
private const val INTERACTIVE_STORY_PHOTO_STATUS_SUCCESS = "success"

private const val OPEN_ALBUM_METHOD_NAME = "openalbum"
private const val OPEN_CAMERA_METHOD_NAME = "opencamera"
private const val OPEN_ALBUM_DEFAULT_MAX_COUNT = 1
private const val OPEN_ALBUM_MIME_TYPE = "image/jpeg"
private const val OPEN_ALBUM_ERROR_CAMERA_UNAVAILABLE = "camera_unavailable"
private const val OPEN_ALBUM_ERROR_PERMISSION_DENIED = "permission_denied"
private const val OPEN_ALBUM_ERROR_PICKER_FAILED = "picker_failed"
private const val OPEN_ALBUM_ERROR_COMPRESS_FAILED = "compress_failed"

private const val REVIEW_IMAGE_METHOD_NAME = "reviewimage"
private const val REVIEW_IMAGE_DEFAULT_SCENE = 22
private const val REVIEW_IMAGE_DEFAULT_MAX_SIZE_MB = 5f

private const val REVIEW_IMAGE_ERROR_INVALID_PARAMS = "invalid_params"
private const val REVIEW_IMAGE_ERROR_NETWORK_ERROR = "network_error"
private const val REVIEW_IMAGE_ERROR_STALE_PAGE = "stale_page"
private const val REVIEW_IMAGE_ERROR_PHOTO_ID_NOT_FOUND = "photo_id_not_found"
