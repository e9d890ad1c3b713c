/*
 * Applies offset paging to a single bucket. One query filters by bucket id and supported MIME
 * types, newest first. It skips skipCount rows and appends up to limit MediaStoreFile entries to
 * the given list, which load returns.
 */
package app.image

import android.content.ContentUris
import android.provider.MediaStore
import app.gallery.MediaStoreFile
import java.io.File

/**
 * Loads one cursor page of images within a bucket.
 */
internal class BucketImagesPageLoader(
    private val bucketId: String,
    private val repository: MediaStoreUtils,
    private val output: ArrayList<MediaStoreFile>,
    private val skipCount: Int,
    private val limit: Int,
) {
    suspend fun load(): ArrayList<MediaStoreFile> {
        val projection = MediaStoreUtils.mediaStoreFileProjection(
            "_data",
            "_id",
            "datetaken",
            "date_added",
            "width",
            "height",
            "mime_type",
        )
        val selection = "bucket_id = ? AND mime_type IN (?, ?)"
        // The selection has three placeholders, so these args must be the bucket id followed by
        // the two MIME types, in that order.
        val selectionArgs = MediaStoreUtils.getBucketSelectionArgs(bucketId)
        val sortOrder = "date_added DESC, datetaken DESC"

        // A null cursor leaves output as it was passed in. A missing column makes
        // getColumnIndexOrThrow throw to the caller.
        repository.context.contentResolver.query(
            repository.contentUri,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )?.use { cursor ->
            val dataColumn = cursor.getColumnIndexOrThrow("_data")
            val idColumn = cursor.getColumnIndexOrThrow("_id")
            val widthColumn = cursor.getColumnIndexOrThrow("width")
            val heightColumn = cursor.getColumnIndexOrThrow("height")
            val dateColumn = cursor.getColumnIndexOrThrow("date_added")

            var skipped = 0
            // With skipCount 20 and limit 20, the page is rows 21 to 40 of the sorted result. A
            // bucket of 25 images yields only five.
            while (skipped < skipCount && cursor.moveToNext()) {
                skipped++
            }

            var loaded = 0
            while (cursor.moveToNext() && loaded < limit) {
                val id = cursor.getLong(idColumn)
                // Each URI is the external images collection plus the row id.
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val file = File(cursor.getString(dataColumn))
                output.add(
                    MediaStoreFile(
                        uri = uri,
                        file = file,
                        id = id,
                        width = cursor.getInt(widthColumn),
                        height = cursor.getInt(heightColumn),
                        dateAdded = cursor.getLong(dateColumn),
                        isFavorite = MediaStoreUtils.getIsFavoriteOrNull(cursor)
                    )
                )
                loaded++
            }
        }
        return output
    }
}
