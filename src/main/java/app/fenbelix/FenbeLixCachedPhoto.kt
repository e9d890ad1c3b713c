/*
 * Carries a photo's id, MIME type and raw bytes together.
 */
package app.fenbelix

internal data class FenbeLixCachedPhoto(
    val photoId: String,
    val mimeType: String,
    val bytes: ByteArray,
)
