package app.fenbelix

/**
 * One image the page handed over, kept in [ImageStore] under [photoId] until the store is cleared.
 */
internal class ImageEntry(
    val photoId: String,
    val mimeType: String,
    val bytes: ByteArray,
)
