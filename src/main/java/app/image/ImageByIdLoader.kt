/*
 * Looks up one image by media id in the external images collection and keeps it only if its MIME
 * type is supported. The built MediaStoreFile is paired with the image's bucket id. A missing row
 * gives null. Any exception from the query or column lookups is caught, logged with the id and
 * printed, and also gives null.
 */
package app.image

import android.content.ContentUris
import android.provider.MediaStore
import app.gallery.MediaStoreFile
import lacp.LogUtils
import java.io.File

/**
 * Resolves one image model by media ID.
 */
internal class ImageByIdLoader(
    private val imageId: Long,
    private val repository: MediaStoreUtils,
) {
    suspend fun load(): ImageDataWithBucket? {
        return try {
            val projection = MediaStoreUtils.mediaStoreFileProjection(
                "_id",
                "_data",
                "width",
                "height",
                "bucket_id",
                "mime_type",
                "date_added",
            )
            val selection = "_id = ? AND mime_type IN (?, ?)"
            // Args follow the placeholders: the id as text, then the spread MIME types, which must
            // number two to fill the IN list.
            val selectionArgs = arrayOf(
                imageId.toString(),
                *MediaStoreUtils.SUPPORTED_MIME_TYPES,
            )

            // Queries the fixed external images URI rather than repository.contentUri. Only the
            // first row is read, since filtering on _id matches at most one image.
            repository.context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idIndex = cursor.getColumnIndexOrThrow("_id")
                    val dataIndex = cursor.getColumnIndexOrThrow("_data")
                    val widthIndex = cursor.getColumnIndexOrThrow("width")
                    val heightIndex = cursor.getColumnIndexOrThrow("height")
                    val bucketIdIndex = cursor.getColumnIndexOrThrow("bucket_id")
                    val dateIndex = cursor.getColumnIndexOrThrow("date_added")

                    val id = cursor.getLong(idIndex)
                    val path = cursor.getString(dataIndex)
                    val width = cursor.getInt(widthIndex)
                    val height = cursor.getInt(heightIndex)
                    // A null bucket id becomes an empty string, so the result always carries a
                    // non-null bucketId.
                    val bucketId = cursor.getString(bucketIdIndex) ?: ""
                    val dateAdded = cursor.getLong(dateIndex)

                    val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    val file = MediaStoreFile(
                        uri = contentUri,
                        file = File(path),
                        id = id,
                        width = width,
                        height = height,
                        dateAdded = dateAdded,
                        isFavorite = MediaStoreUtils.getIsFavoriteOrNull(cursor)
                    )

                    // On success the log holds the id, bucket and path. The miss branch below logs
                    // only the id.
                    LogUtils.debug("MediaStoreUtils", "getImageById: 查询成功 id=$imageId, bucketId=$bucketId, path=$path")
                    ImageDataWithBucket(mediaStoreFile = file, bucketId = bucketId)
                } else {
                    LogUtils.debug("MediaStoreUtils", "getImageById: 图片不存在 id=$imageId")
                    null
                }
            }
        } catch (e: Exception) {
            LogUtils.error("MediaStoreUtils", "getImageById: 查询失败 id=$imageId, error=${e.message}")
            e.printStackTrace()
            null
        }
    }
}
