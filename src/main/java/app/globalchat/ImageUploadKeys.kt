/*
 * Derives a key for an image from the first non-blank of cdnPath and path, else from
 * originalData's hash code, else an empty string.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData

private const val DEFAULT_BASE_IMAGE_UPLOAD_CONCURRENCY = 3

internal fun ImageData.baseImageUploadKey(): String {
    return cdnPath.takeIf { it.isNotBlank() }
        ?: path.takeIf { it.isNotBlank() }
        ?: originalData?.hashCode()?.toString()
        ?: ""
}
