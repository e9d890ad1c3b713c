/*
 * Keeps image entries in memory, keyed by a random UUID photo id. No code here removes entries.
 */
package app.fenbelix

import java.util.UUID

internal class ImageStore {
    val images = mutableMapOf<String, ImageEntry>()

    fun put(
        bytes: ByteArray,
        mimeType: String = "image/jpeg",
    ): ImageEntry {
        val entry = ImageEntry(
            photoId = UUID.randomUUID().toString(),
            mimeType = mimeType,
            bytes = bytes,
        )
        // Each call adds a new entry under a fresh id, so storing the same bytes twice yields two
        // entries.
        images[entry.photoId] = entry
        return entry
    }
}
