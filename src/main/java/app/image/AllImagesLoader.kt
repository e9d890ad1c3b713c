/*
 * Runs one query for every image whose MIME type is supported, newest first by date added and then
 * date taken. It turns one offset-based page of rows into MediaStoreFile entries. The constructor
 * fixes the target list, the rows to skip and the page size. load skips rows, appends the page to
 * that list and returns the same list.
 */
package app.image

import android.content.ContentUris
import android.provider.MediaStore
import app.gallery.MediaStoreFile
import java.io.File

/**
 * Loads one cursor page of all supported images.
 */
internal class AllImagesLoader(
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
        // Two placeholders, so SUPPORTED_MIME_TYPES must supply exactly two values in order.
        val selection = "mime_type IN (?, ?)"
        val selectionArgs = MediaStoreUtils.SUPPORTED_MIME_TYPES
        val sortOrder = "date_added DESC, datetaken DESC"

        // A null cursor returns output unchanged. A missing column makes getColumnIndexOrThrow
        // throw out of load.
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
            // With skipCount 40 and limit 20, the page is rows 41 to 60. If only 50 rows match,
            // rows 41 to 50 are added. A skipCount of zero or less skips nothing.
            while (skipped < skipCount && cursor.moveToNext()) {
                skipped++
            }

            var loaded = 0
            while (cursor.moveToNext() && loaded < limit) {
                val id = cursor.getLong(idColumn)
                // The URI always uses the external images collection plus the row id, whatever
                // repository.contentUri is.
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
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
