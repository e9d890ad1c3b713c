/*
 * Reads one page of device images from MediaStore, newest first, and appends them to the caller's
 * output list. Paging is keyed on date_added and then _id: the caller passes the last row of the
 * previous page as beforeDate and beforeId, and with either of them null the page starts at the
 * newest image. Only the two supported mime types are read, and at most limit rows are added.
 */
package app.image

import android.content.ContentUris
import android.provider.MediaStore
import app.gallery.MediaStoreFile
import java.io.File

/**
 * Loads a page of images across every bucket older than the given date and ID,
 * or from the newest image when either is null.
 */
internal class ImagePageLoader(
    private val beforeDate: Long?,
    private val beforeId: Long?,
    private val repository: MediaStoreUtils,
    private val output: ArrayList<MediaStoreFile>,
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
        // A row comes after the cursor when it was added earlier, or has the same date_added and a
        // smaller id. For the cursor (1000, 50), the row (1000, 49) is kept and (1000, 50) is not,
        // so rows that share a date are neither repeated nor dropped between pages.
        val selection = if (beforeDate != null && beforeId != null) {
            "(mime_type IN (?, ?)) AND ((date_added < ?) OR (date_added = ? AND _id < ?))"
        } else {
            "mime_type IN (?, ?)"
        }
        // Both mime types come first, then date, date, ID, matching the placeholder order.
        val selectionArgs = if (beforeDate != null && beforeId != null) {
            MediaStoreUtils.SUPPORTED_MIME_TYPES +
                    arrayOf(
                        beforeDate.toString(),
                        beforeDate.toString(),
                        beforeId.toString(),
                    )
        } else {
            MediaStoreUtils.SUPPORTED_MIME_TYPES
        }
        // This must sort on the same two keys as the selection, both descending, so the next page
        // picks up where this one ended.
        val sortOrder = "date_added DESC, _id DESC"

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

            var loaded = 0
            // The limit is applied while reading the cursor, not in the query.
            while (cursor.moveToNext() && loaded < limit) {
                val id = cursor.getLong(idColumn)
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
        // Rows that were already in output stay ahead of this page.
        return output
    }
}
