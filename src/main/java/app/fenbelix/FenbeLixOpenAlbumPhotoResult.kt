/*
 * Holds one picked photo's id and its data URL for the images reply.
 */
package app.fenbelix

data class FenbeLixOpenAlbumPhotoResult(
    val photoId: String,
    val dataUrl: String,
)
