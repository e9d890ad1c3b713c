/*
 * Copies an existing JPEG file into the shared image collection, working like the byte-array saver
 * but streaming through MediaStoreUtils.writePhotoFile. invoke runs on the IO dispatcher and uses
 * the given name or a generated one. On Q and later it inserts a pending row under Pictures/Camera
 * and passes writePhotoFile three callbacks: one opens the row's output stream, one publishes the
 * row by clearing IS_PENDING, and one deletes it on failure. Older versions fall through to a row
 * that points at an absolute path in the public Pictures/Camera directory; there the write has no
 * publish step. IOExceptions become a save-failed message, and the outer catch maps every other
 * exception.
 */
package app.image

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
 * Holds one request: writePhotoFile reads the source file, and a null fileName means a generated
 * name.
 */
class SaveFileToGallery(
    private val writer: MediaStoreUtils,
    private val fileName: String?,
    private val file: File
) {
    suspend operator fun invoke(): SaveResult = withContext(Dispatchers.IO) {
        try {
            val contentResolver = writer.context.contentResolver
            val photoName = fileName ?: writer.generatePhotoFileName()

            // Every path in this branch ends in return@withContext, so the legacy code below runs
            // only on API levels before Q.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoName)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Camera")
                // The row starts pending, so it stays hidden until onWriteComplete clears the
                // flag.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
                val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                if (imageUri == null) {
                    LogUtils.error("MediaStoreUtils", "无法创建相册条目")
                    return@withContext SaveResult.Failure(StringResources.getString(StringResIds.common_photo_permission_denied))
                }

                return@withContext try {
                    // The stream is passed as a lambda, so writePhotoFile decides when to open it
                    // against the URI just inserted.
                    MediaStoreUtils.writePhotoFile(
                        file,
                        openOutputStream = { contentResolver.openOutputStream(imageUri) },
                        onWriteComplete = {
                            // Clear the pending flag so the image becomes visible in the gallery
                            contentValues.clear()
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                            val updated = contentResolver.update(imageUri, contentValues, null, null)
                            if (updated <= 0) {
                                // update returns the number of rows changed, so 0 means the entry
                                // stayed pending; throwing IOException sends this case to the same
                                // save-failed message as a write error.
                                throw IOException("Unable to publish saved photo")
                            }
                        },
                        onWriteFailure = {
                            contentResolver.delete(imageUri, null, null)
                        }
                    )

                    LogUtils.debug("MediaStoreUtils", "照片已成功保存到相册: $photoName")
                    SaveResult.Success(photoName, imageUri)
                } catch (e: IOException) {
                    // This catch does not delete the row; only the onWriteFailure callback given
                    // to writePhotoFile removes it.
                    LogUtils.error("MediaStoreUtils", "写入照片到相册失败: ${e.message}")
                    SaveResult.Failure(StringResources.getString(StringResIds.common_photo_save_failed) + ": ${e.message}")
                }
            }

            // Legacy path: the Camera directory is created if missing, and the target path is
            // stored in DATA.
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
            // DATA ties the row to imageFile; without IS_PENDING there is nothing to publish, so
            // no onWriteComplete callback is passed.
            values.put(MediaStore.Images.Media.DATA, imageFile.absolutePath)

            val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (imageUri == null) {
                LogUtils.error("MediaStoreUtils", "无法创建相册条目")
                return@withContext SaveResult.Failure(StringResources.getString(StringResIds.common_photo_permission_denied))
            }

            return@withContext try {
                // As above, only onWriteFailure deletes the row; the catch below just logs and
                // builds the message.
                MediaStoreUtils.writePhotoFile(
                    file,
                    openOutputStream = { contentResolver.openOutputStream(imageUri) },
                    onWriteFailure = { contentResolver.delete(imageUri, null, null) }
                )

                LogUtils.debug("MediaStoreUtils", "照片已成功保存到相册: $photoName")
                SaveResult.Success(photoName, imageUri)
            } catch (e: IOException) {
                LogUtils.error("MediaStoreUtils", "写入照片到相册失败: ${e.message}")
                SaveResult.Failure(StringResources.getString(StringResIds.common_photo_save_failed) + ": ${e.message}")
            }
        } catch (e: Exception) {
            LogUtils.error("MediaStoreUtils", "保存照片到相册失败: ${e.message}")
            val errorMessage = when{
                // A SecurityException maps to the missing-permission message; every other
                // exception gets the generic message with e.message, or an empty string when it
                // has none.
                e is SecurityException -> StringResources.getString(StringResIds.common_no_storage_permission)
                else -> StringResources.getString(StringResIds.common_save_photo_gallery_failed, e.message ?: "")
            }

            SaveResult.Failure(errorMessage)
        }
    }
}
