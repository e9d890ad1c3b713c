/*
 * Counts one bucket's images with a supported MIME type by querying only _id and reading the
 * cursor's row count, giving 0 when no cursor comes back.
 */
package app.image

/**
 * Counts supported images inside one bucket.
 */
internal class BucketImageCountLoader(
    private val bucketId: String,
    private val repository: MediaStoreUtils,
) {
    suspend fun load(): Int {
        val cursor = repository.context.contentResolver.query(
            repository.contentUri,
            arrayOf("_id"),
            "bucket_id = ? AND mime_type IN (?, ?)",
            MediaStoreUtils.getBucketSelectionArgs(bucketId),
            null
        )
        return cursor?.use { it.count } ?: 0
    }
}
