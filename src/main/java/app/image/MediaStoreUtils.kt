/*
 * Queries the MediaStore images table for JPEG and PNG files only, and turns cursor rows into
 * MediaStoreFile values, per-bucket counts or a single cover per bucket. The public suspend
 * methods move work onto Dispatchers.IO. Some query the content resolver directly; others hand
 * this instance to loader, collector and saver classes that take it as a constructor argument. The
 * date-window queries (on this day, weekend) convert millisecond bounds to date_added seconds. On
 * Android R and later they fill each window with favorites first, then non-favorites. The only
 * mutable state is coverImageCache, written by updateImageInfo.
 */
package app.image

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import com.callelor.moment.common.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * context backs every contentResolver query and the string lookup here; it is internal, so code in
 * the same module that is handed this instance can read it.
 */
class MediaStoreUtils(internal val context: Context) {

    companion object {
        private const val TAG = "MediaStoreUtils"
        private const val imageIdColumnIndex = MediaStore.Images.Media._ID
        private const val imageDataColumnIndex = MediaStore.Images.Media.DATA
        private const val MIME_TYPE_JPEG = "image/jpeg"
        private const val MIME_TYPE_PNG = "image/png"
        /**
         * The order matters: these two entries bind positionally to the two ? in
         * MIME_TYPE_SELECTION, so any other placeholder args must be appended after them. Adding a
         * type needs a matching extra ? in the selection.
         */
        internal val SUPPORTED_MIME_TYPES = arrayOf(
            MIME_TYPE_JPEG,
            MIME_TYPE_PNG
        )
        private const val MIME_TYPE_SELECTION = "${MediaStore.Images.Media.MIME_TYPE} IN (?, ?)"
        /**
         * The bucket placeholder comes first here, which is why getBucketSelectionArgs returns the
         * bucket id ahead of the two MIME types.
         */
        private const val BUCKET_MIME_TYPE_SELECTION =
            "${MediaStore.Images.Media.BUCKET_ID} = ? AND $MIME_TYPE_SELECTION"

        /**
         * Copies photoFile into the stream from openOutputStream. A null stream or a copy of zero
         * bytes becomes an IOException. On any exception onWriteFailure runs first, then the
         * original error is rethrown.
         */
        @Throws(IOException::class)
        internal fun writePhotoFile(
            photoFile: File,
            openOutputStream: () -> OutputStream?,
            onWriteComplete: () -> Unit = {},
            onWriteFailure: () -> Unit
        ) {
            try {
                // Kotlin's use accepts a null receiver and closes only a non-null stream, so the
                // null check inside is what turns a missing stream into an error.
                openOutputStream().use { output ->
                    if (output == null) throw IOException("Unable to open photo output stream")
                    FileInputStream(photoFile).use { input ->
                        if (input.copyTo(output) <= 0L) throw IOException("Cannot save an empty photo")
                    }
                }
                // Still inside the try, so an exception thrown by onWriteComplete also triggers
                // onWriteFailure and is rethrown.
                onWriteComplete()
            } catch (error: Exception) {
                try {
                    // A failure in the cleanup callback is attached as suppressed, so the caller
                    // still sees the original write error.
                    onWriteFailure()
                } catch (cleanupError: Exception) {
                    error.addSuppressed(cleanupError)
                }
                throw error
            }
        }

        /**
         * Order is bucket id, then JPEG, then PNG, matching the placeholder order of
         * BUCKET_MIME_TYPE_SELECTION.
         */
        internal fun getBucketSelectionArgs(bucketId: String): Array<String> {
            return arrayOf(bucketId, MIME_TYPE_JPEG, MIME_TYPE_PNG)
        }

        // is_favorite only exists from Android R on
        internal fun getIsFavoriteOrNull(cursor: Cursor): Boolean? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // getColumnIndex returns -1 when the column was not projected, so a cursor not
                // built with mediaStoreFileProjection also yields null.
                val favoriteColumn = cursor.getColumnIndex(MediaStore.Images.Media.IS_FAVORITE)
                if (favoriteColumn >= 0) {
                    // The flag is read as an int; only 1 counts as favorite.
                    return cursor.getInt(favoriteColumn) == 1
                }
            }
            return null
        }

        /**
         * On R and later IS_FAVORITE is appended after the caller's columns, so positions of the
         * given columns are unchanged and getIsFavoriteOrNull finds the extra one by name.
         */
        internal fun mediaStoreFileProjection(vararg columns: String): Array<String> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return arrayOf(*columns, MediaStore.Images.Media.IS_FAVORITE)
            }
            return columns.toList().toTypedArray()
        }

    }

    /**
     * Every query in this class uses this URI, while the item URIs built from ids below use
     * EXTERNAL_CONTENT_URI.
     */
    internal val contentUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Keyed by bucket id; the value is the cover file, or null when getSingleFolderCover found
     * none. It is only written inside updateImageInfo's IO block.
     */
    private val coverImageCache = mutableMapOf<String, File?>()

    data class FolderBasicInfo(
        val name: String,
        val imageCount: Int
    )

    /**
     * Formats epoch milliseconds in the device's default locale and time zone, with a new
     * formatter on each call.
     */
    private fun formatDebugTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
    }

    /**
     * The name has the form IMG_yyyyMMdd_HHmmss.jpg in local time, so two calls within the same
     * second return the same name.
     */
    internal fun generatePhotoFileName(): String {
        return "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
    }

    // Counts the supported images of every bucket
    private fun getFolderBasicInfo(): Map<String, FolderBasicInfo> {
        val folders = mutableMapOf<String, FolderBasicInfo>()
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        // A null cursor leaves the map empty.
        context.contentResolver.query(
            contentUri,
            projection,
            MIME_TYPE_SELECTION,
            SUPPORTED_MIME_TYPES,
            "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} ASC"
        )?.use { cursor ->
            val bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // Counts and names are kept apart so a bucket's name is recorded once per row (the
            // last row wins) while its count grows.
            val bucketCounts = mutableMapOf<String, Int>()
            val bucketNames = mutableMapOf<String, String>()
            while (cursor.moveToNext()) {
                // A row with a null bucket id or null name is skipped and not counted at all.
                val bucketId = cursor.getString(bucketIdColumn) ?: continue
                val bucketName = cursor.getString(bucketNameColumn) ?: continue
                bucketNames[bucketId] = bucketName
                bucketCounts[bucketId] = (bucketCounts[bucketId] ?: 0) + 1
            }
            // For example, rows (b1, Camera), (b2, Screens), (b1, Camera) give b1 as Camera with 2
            // images and b2 as Screens with 1. Map iteration follows first appearance, which
            // follows the name-ascending sort.
            for ((bucketId, count) in bucketCounts) {
                val name = bucketNames[bucketId]
                    ?: context.getString(R.string.common_unknown_album)
                folders[bucketId] = FolderBasicInfo(name, count)
            }
        }
        return folders
    }

    /**
     * Each read runs a full query again; callers that need the map twice should keep the result.
     */
    internal val folderBasicInfo: Map<String, FolderBasicInfo>
        get() = getFolderBasicInfo()

    // One AlbumFolder per bucket, built from the bucket counts
    suspend fun getAllFolders(): List<AlbumFolder> {
        return withContext(Dispatchers.IO) {
            // The collector receives the list and this instance and fills the list in place; also
            // returns that same list.
            ArrayList<AlbumFolder>().also { FolderCollector(this@MediaStoreUtils, it).collect() }
        }
    }

    // Newest image of a bucket
    private fun getSingleFolderCover(bucketId: String): MediaStoreFile? {
        // Built through mediaStoreFileProjection so getIsFavoriteOrNull can read the favorite flag
        // on R and later.
        val projection = mediaStoreFileProjection(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED
        )
        // The array becomes [image/jpeg, image/png, bucketId], matching the two MIME placeholders
        // followed by the bucket one.
        val selectionArgs = SUPPORTED_MIME_TYPES + bucketId
        // Sorting by DATE_MODIFIED descending makes the first row the most recently modified
        // image; only that row is read.
        context.contentResolver.query(
            contentUri,
            projection,
            "$MIME_TYPE_SELECTION AND ${MediaStore.Images.Media.BUCKET_ID} = ?",
            selectionArgs,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val mediaId = cursor.getLong(idColumn)
                // A null DATA in the first row gives no cover; later rows are not tried.
                val filePath = cursor.getString(dataColumn) ?: return null
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                return MediaStoreFile(uri, File(filePath), mediaId, width, height, dateAdded, getIsFavoriteOrNull(cursor))
            }
            return null
        }
        return null
    }

    // Trims, drops empty entries and removes exact duplicates
    private fun normalizeOnThisDayExcludeKeywords(keywords: List<String>): List<String> {
        return keywords
            .mapNotNull { keyword -> keyword.trim().takeIf { it.isNotEmpty() } }
            .distinct()
    }

    /**
     * Returns up to limit images whose date_added lies in [startDate, endDate], with bounds given
     * in milliseconds. On R and later favorites are queried first and non-favorites fill the rest.
     * Below R a single query runs with no favorite split.
     */
    private fun queryFavoriteFirstImagesInRange(
        startDate: Long,
        endDate: Long,
        limit: Int,
        excludeKeywords: List<String>
    ): List<MediaStoreFile> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val images = mutableListOf<MediaStoreFile>()
            // With limit 5 and 2 favorites found, the second query asks for 3 non-favorites. With
            // limit 0 both calls return empty through getFavoriteImagesInRange's guard.
            val favorites = getFavoriteImagesInRange(startDate, endDate, limit, true, excludeKeywords)
            images.addAll(favorites)
            val remaining = limit - favorites.size
            if (remaining > 0) {
                images.addAll(getFavoriteImagesInRange(startDate, endDate, remaining, false, excludeKeywords))
            }
            // sortedByDescending is stable, so with equal dateAdded a favorite stays ahead of a
            // non-favorite.
            return images.sortedByDescending { it.dateAdded }
        }
        if (limit <= 0) return emptyList()
        val images = mutableListOf<MediaStoreFile>()

        val projection = mediaStoreFileProjection(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        val selection =
            "($MIME_TYPE_SELECTION) AND ${MediaStore.Images.Media.DATE_ADDED} >= ? AND ${MediaStore.Images.Media.DATE_ADDED} <= ?"
        // date_added is stored in seconds, so bounds are divided with truncation; 1000500 ms
        // becomes 1000.
        val selectionArgs = SUPPORTED_MIME_TYPES + arrayOf((startDate / 1000).toString(), (endDate / 1000).toString())
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC, ${MediaStore.Images.Media._ID} DESC"

        context.contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)

            var count = 0
            // Rows skipped for a null path or an exclusion do not count, so reading continues
            // until limit images are accepted or the rows run out.
            while (cursor.moveToNext() && count < limit) {
                val filePath = cursor.getString(dataColumn) ?: continue
                val displayName = cursor.getString(nameColumn)
                val mediaId = cursor.getLong(idColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                if (isExcludedImage(filePath, displayName, excludeKeywords)) continue

                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                images.add(
                    MediaStoreFile(uri, File(filePath), mediaId, width, height, dateAdded, getIsFavoriteOrNull(cursor))
                )
                count++
            }
        }

        return images
    }

    suspend fun getAllImages(): List<MediaStoreFile> {
        // The loader fills localFiles during the IO block, and sorting happens afterwards on the
        // caller's context.
        val localFiles = withContext(Dispatchers.IO) {
            // 0 and Int.MAX_VALUE sit where getImagesPaged passes offset and limit.
            AllImagesLoader(this@MediaStoreUtils, ArrayList(), 0, Int.MAX_VALUE).load()
        }
        return localFiles.sortedByDescending { it.dateAdded }
    }

    suspend fun getImagesByDate(date: Long): ImageDataWithBucket? {
        return withContext(Dispatchers.IO) { ImageByIdLoader(date, this@MediaStoreUtils).load() }
    }

    suspend fun getImagesByFolderPaged(folderId: String, limit: Int, offset: Int): List<MediaStoreFile> {
        return withContext(Dispatchers.IO) {
            // Note the argument order here: offset before limit, after the list.
            BucketImagesPageLoader(folderId, this@MediaStoreUtils, ArrayList(), offset, limit).load()
        }
    }

    suspend fun getImagesByFolderPagedAfter(
        folderId: String,
        limit: Int,
        beforeDateAdded: Long? = null,
        beforeId: Long? = null
    ): List<MediaStoreFile> {
        return withContext(Dispatchers.IO) {
            ImagesBeforeCursorLoader(beforeDateAdded, beforeId, folderId, this@MediaStoreUtils, ArrayList(), limit).load()
        }
    }

    // Every supported image, newest first as the loader's sort order gives them
    suspend fun getRecentImages(): List<MediaStoreFile> {
        return withContext(Dispatchers.IO) {
            AllImagesLoader(this@MediaStoreUtils, ArrayList(), 0, Int.MAX_VALUE).load()
        }
    }

    suspend fun getImagesPaged(limit: Int, offset: Int): List<MediaStoreFile> {
        return withContext(Dispatchers.IO) {
            AllImagesLoader(this@MediaStoreUtils, ArrayList(), offset, limit).load()
        }
    }

    suspend fun getImagesPagedAfter(
        limit: Int,
        beforeDateAdded: Long? = null,
        beforeId: Long? = null
    ): List<MediaStoreFile> {
        return withContext(Dispatchers.IO) {
            ImagePageLoader(beforeDateAdded, beforeId, this@MediaStoreUtils, ArrayList(), limit).load()
        }
    }

    suspend fun getLatestImagePath(): String? {
        return queryCursor(contentUri)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // The first row is the newest by date_added; a null DATA value in that row is
                // returned as null.
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            } else {
                null
            }
        }
    }

    /**
     * The cursor is returned open, newest image first, and callers own closing it, as
     * getLatestImagePath does through use.
     */
    suspend fun queryCursor(
        uri: Uri
    ): Cursor? {
        // Only the query runs on IO; rows are read wherever the caller then uses the cursor.
        // Projection, selection and sort are fixed whatever uri is passed.
        return withContext(Dispatchers.IO) {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA),
                MIME_TYPE_SELECTION,
                SUPPORTED_MIME_TYPES,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )
        }
    }

    // 各年的那一天
    suspend fun getOnThisDayImages(
        daysLookAhead: Int,
        maxImagesPerYear: Int,
        now: Long = System.currentTimeMillis(),
        excludedPathKeywords: List<String> = emptyList(),
        maxTotalImages: Int = Int.MAX_VALUE
    ): List<MediaStoreFile> {
        // daysLookAhead 0 means only the day itself; a negative look-ahead or a per-year cap of
        // zero or less returns empty.
        if (daysLookAhead < 0 || maxImagesPerYear <= 0) return emptyList()
        return withContext(Dispatchers.IO) {
            val keywords = normalizeOnThisDayExcludeKeywords(excludedPathKeywords)
            // No supported images at all means no year can match, so an empty list is returned.
            val oldest = getOldestDateAdded() ?: return@withContext emptyList<MediaStoreFile>()
            val images = mutableListOf<MediaStoreFile>()
            // Walks back one year at a time, from last year to the year of the oldest image.
            var yearsBack = 1
            // The loop also never runs when maxTotalImages is 0 or less.
            while (images.size < maxTotalImages) {
                val start = Calendar.getInstance().apply {
                    timeInMillis = now
                    // Calendar.add on the year keeps month and day, clamping a day that does not
                    // exist in the target year; the time is then reset to local midnight.
                    add(Calendar.YEAR, -yearsBack)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val end = (start.clone() as Calendar).apply {
                    // Adding daysLookAhead + 1 days and subtracting 1 ms gives an inclusive end;
                    // with daysLookAhead 2 the window covers three whole days.
                    add(Calendar.DAY_OF_YEAR, daysLookAhead + 1)
                    add(Calendar.MILLISECOND, -1)
                }
                // The loop stops only when a whole window lies before the oldest image, so a
                // window that partly overlaps it is still queried.
                if (end.timeInMillis < oldest) break
                // With maxImagesPerYear 5, maxTotalImages 12 and 10 images collected, this year's
                // limit is 2.
                val limit = minOf(maxImagesPerYear, maxTotalImages - images.size)
                images.addAll(queryFavoriteFirstImagesInRange(start.timeInMillis, end.timeInMillis, limit, keywords))
                yearsBack++
            }
            images
        }
    }

    // date_added of the oldest supported image, in milliseconds
    private fun getOldestDateAdded(): Long? {
        // Sorted ascending, so the first row is the oldest; date_added seconds are scaled to
        // milliseconds to compare with Calendar times.
        context.contentResolver.query(
            contentUri,
            arrayOf(MediaStore.Images.Media.DATE_ADDED),
            MIME_TYPE_SELECTION,
            SUPPORTED_MIME_TYPES,
            "${MediaStore.Images.Media.DATE_ADDED} ASC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getLong(0) * 1000
        }
        return null
    }

    suspend fun getWeekendImages(
        daysAgo: Int,
        daysFront: Int,
        centerTime: Long = System.currentTimeMillis(),
        excludePaths: List<String> = emptyList(),
        preferredYears: Set<String> = setOf()
    ): List<MediaStoreFile> {
        // Both sides of the window must be positive, otherwise empty.
        if (daysAgo <= 0 || daysFront <= 0) return emptyList()
        return withContext(Dispatchers.IO) {
            val center = Calendar.getInstance().apply { timeInMillis = centerTime }
            // The window around centerTime, then the same window in each preferred year.
            val years = linkedSetOf(center.get(Calendar.YEAR))
            // Entries are trimmed and parsed as integers; non-numbers are dropped, and the
            // insertion-ordered set keeps the center year first without repeating it.
            preferredYears.mapNotNullTo(years) { it.trim().toIntOrNull() }
            val images = mutableListOf<MediaStoreFile>()
            for (year in years) {
                // Only the year changes; month, day and time of day come from centerTime.
                val yearCenter = (center.clone() as Calendar).apply { set(Calendar.YEAR, year) }
                // Unlike getOnThisDayImages this window is not aligned to midnight: it runs from
                // daysAgo days before the center time to daysFront days after it.
                val start = (yearCenter.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
                val end = (yearCenter.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, daysFront) }
                // Int.MAX_VALUE leaves the window uncapped; excludePaths are matched as substring
                // keywords by isExcludedImage.
                images.addAll(
                    queryFavoriteFirstImagesInRange(start.timeInMillis, end.timeInMillis, Int.MAX_VALUE, excludePaths)
                )
            }
            // distinctBy keeps the first occurrence, so with overlapping windows an image stays in
            // its earliest year's block; each block is newest first.
            images.distinctBy { it.id }
        }
    }

    // 保存照片
    suspend fun savePhotoToGallery(data: ByteArray, displayName: String? = null): SaveResult =
        SaveBytesToGallery(this@MediaStoreUtils, displayName, data)()

    /**
     * Each saver is built with this instance and the display name; the trailing () calls its
     * invoke operator and returns its SaveResult.
     */
    suspend fun savePhotoToGallery(photoFile: File, displayName: String? = null): SaveResult =
        SaveFileToGallery(this@MediaStoreUtils, displayName, photoFile)()

    suspend fun saveVideoToGallery(videoFile: File, displayName: String? = null): SaveResult =
        SaveVideoToGallery(this@MediaStoreUtils, displayName, videoFile)()

    suspend fun updateImageInfo(albumFolder: AlbumFolder) {
        // 更新缓存
        withContext(Dispatchers.IO) {
            // The cover lookup, the cache write and both albumFolder callbacks all run on the IO
            // dispatcher.
            val cover = getSingleFolderCover(albumFolder.bucketId)
            coverImageCache[albumFolder.bucketId] = cover?.file
            if (cover != null) albumFolder.setCoverLoaded(cover) else albumFolder.setCoverLoadFailed()
        }
    }

    /**
     * The selection filters on IS_FAVORITE, and in the code shown it is only called from the
     * R-and-later branch of queryFavoriteFirstImagesInRange.
     */
    private fun getFavoriteImagesInRange(startDate: Long, endDate: Long, limit: Int, isFavorite: Boolean, excludeKeywords: List<String>): List<MediaStoreFile> {
        if (limit <= 0) return emptyList()
        val images = mutableListOf<MediaStoreFile>()

        val projection = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.IS_FAVORITE
            )
        } else {
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DISPLAY_NAME
            )
        }

        val selection =
            "($MIME_TYPE_SELECTION) AND ${MediaStore.Images.Media.IS_FAVORITE} = ? AND ${MediaStore.Images.Media.DATE_ADDED} >= ? AND ${MediaStore.Images.Media.DATE_ADDED} <= ?"

        // Args follow placeholder order: the two MIME types, the favorite flag as "1" or "0", then
        // the start and end in seconds.
        val selectionArgs = SUPPORTED_MIME_TYPES + arrayOf(
            if (isFavorite) "1" else "0",
            (startDate / 1000).toString(),
            (endDate / 1000).toString()
        )

        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC, ${MediaStore.Images.Media._ID} DESC"

        context.contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)

            var count = 0
            while (cursor.moveToNext() && count < limit) {
                val filePath = cursor.getString(dataColumn) ?: continue
                val displayName = cursor.getString(nameColumn)
                val mediaId = cursor.getLong(idColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                if (isExcludedImage(filePath, displayName, excludeKeywords)) continue

                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                // The favorite flag is taken from the parameter, since the selection already
                // guarantees it for every row.
                images.add(MediaStoreFile(contentUri, File(filePath), mediaId, width, height, dateAdded, isFavorite))
                count++
            }
        }

        return images
    }

    /**
     * Matching is case-sensitive substring search on the display name, or the file name when the
     * display name is null or blank, and on the full path. The keyword Screenshot matches a file
     * inside a Screenshots folder through the path, but the keyword screenshot does not.
     */
    private fun isExcludedImage(filePath: String, displayName: String?, excludeKeywords: List<String>): Boolean {
        if (excludeKeywords.isEmpty()) return false
        val searchName = if (displayName.isNullOrBlank()) File(filePath).name else displayName
        return excludeKeywords.any { keyword ->
            searchName.contains(keyword) || filePath.contains(keyword)
        }
    }

}
