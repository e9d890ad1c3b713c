/*
 * Writes an in-memory JPEG byte array into the shared image collection and reports the outcome as
 * a SaveResult. invoke moves the work to the IO dispatcher and uses the given name or one from
 * writer. It then picks a path by API level: on Q and later saveWithMediaStore creates a pending
 * entry under Pictures/Camera, writes the bytes and clears the pending flag. On older versions
 * saveWithFileSystem registers a row pointing at an absolute file under the public Pictures/Camera
 * directory and writes through the same content URI. Each save path deletes its row when the write
 * throws IOException, and invoke maps any other exception to a localized failure message.
 */
package app.image

import android.content.ContentResolver
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils
import java.io.File
import java.io.IOException

/**
 * One instance carries one save request; data is written unchanged, and a null fileName means a
 * generated name.
 */
class SaveBytesToGallery(
    private val writer: MediaStoreUtils,
    private val fileName: String?,
    private val data: ByteArray
) {

    /**
     * Both save paths catch their own IOExceptions, so the outer catch sees the rest, for example
     * a SecurityException thrown by insert.
     */
    suspend operator fun invoke(): SaveResult = withContext(Dispatchers.IO) {
        try {
            val contentResolver = writer.context.contentResolver
            val photoName = fileName ?: writer.generatePhotoFileName()
            // RELATIVE_PATH and IS_PENDING exist from API 29 (Q), so only that branch uses them;
            // older devices store a file path in DATA instead.
            return@withContext if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveWithMediaStore(contentResolver, photoName)
            } else {
                saveWithFileSystem(contentResolver, photoName)
            }
        } catch (e: Exception) {
            LogUtils.error("MediaStoreUtils", "保存照片到相册失败: ${e.message}")
            val errorMessage = when{
                // A SecurityException is reported as missing storage permission; every other
                // exception gets the generic message with e.message, or an empty string when it
                // has none.
                e is SecurityException -> StringResources.getString(StringResIds.common_no_storage_permission)
                else -> StringResources.getString(StringResIds.common_save_photo_gallery_failed, e.message ?: "")
            }

            SaveResult.Failure(errorMessage)
        }
    }

    private fun saveWithMediaStore(contentResolver: ContentResolver, photoName: String): SaveResult {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoName)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // MediaStore date columns hold seconds, hence the division by 1000; for example, 12345 ms
        // becomes 12.
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Camera")
        // IS_PENDING = 1 keeps the entry hidden from other apps while its bytes are still being
        // written.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (imageUri == null) {
            LogUtils.error("MediaStoreUtils", "无法创建相册条目")
            // A null URI from insert is reported with the permission-denied message rather than as
            // an I/O error.
            return SaveResult.Failure(StringResources.getString(StringResIds.common_photo_permission_denied))
        }

        return try {
            // use closes the stream even when write throws, and the IOException then reaches the
            // catch below.
            contentResolver.openOutputStream(imageUri)?.use { stream ->
                stream.write(data)
                stream.flush()
            }
            // Clear the pending flag so the image becomes visible in the gallery
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(imageUri, contentValues, null, null)

            LogUtils.debug("MediaStoreUtils", "照片已成功保存到相册: $photoName")
            SaveResult.Success(photoName, imageUri)
        } catch (e: IOException) {
            // Removing the row keeps an empty or truncated entry out of the gallery.
            contentResolver.delete(imageUri, null, null)
            LogUtils.error("MediaStoreUtils", "写入照片到相册失败: ${e.message}")
            SaveResult.Failure(StringResources.getString(StringResIds.common_photo_save_failed) + ": ${e.message}")
        }
    }

    private fun saveWithFileSystem(contentResolver: ContentResolver, photoName: String): SaveResult {
        // On older versions the file location is built by hand so its absolute path can be stored
        // in the DATA column.
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val cameraDir = File(picturesDir, "Camera")
        if (!cameraDir.exists()) {
            cameraDir.mkdirs()
        }
        val imageFile = File(cameraDir, photoName)

        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        // DATA links the row to imageFile; no IS_PENDING is set here, so there is no flag to clear
        // after writing.
        values.put(MediaStore.Images.Media.DATA, imageFile.absolutePath)

        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (imageUri == null) {
            LogUtils.error("MediaStoreUtils", "无法创建相册条目")
            return SaveResult.Failure(StringResources.getString(StringResIds.common_photo_permission_denied))
        }

        return try {
            contentResolver.openOutputStream(imageUri)?.use { stream ->
                stream.write(data)
                stream.flush()
            }

            LogUtils.debug("MediaStoreUtils", "照片已成功保存到相册: $photoName")
            SaveResult.Success(photoName, imageUri)
        } catch (e: IOException) {
            contentResolver.delete(imageUri, null, null)
            LogUtils.error("MediaStoreUtils", "写入照片到相册失败: ${e.message}")
            SaveResult.Failure(StringResources.getString(StringResIds.common_photo_save_failed) + ": ${e.message}")
        }
    }

}
