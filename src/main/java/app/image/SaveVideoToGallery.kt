/*
 * Saves a video to the shared gallery on the IO dispatcher. It inserts a MediaStore row, copies
 * the file through that row's output stream, and on Android Q and later clears the pending flag
 * once the write completes. Failures are logged and returned as SaveResult.Failure with a
 * localized message; a SecurityException gets the storage-permission text.
 */
package app.image

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils
import java.io.File
import java.io.IOException

/**
 * Copies a video file into the gallery's Movies/Camera folder, the video counterpart of
 * SaveFileToGallery.
 */
class SaveVideoToGallery(
    private val writer: MediaStoreUtils,
    private val fileName: String?,
    private val file: File
) {
    suspend operator fun invoke(): SaveResult = withContext(Dispatchers.IO) {
        try {
            val contentResolver = writer.context.contentResolver
            // A null name falls back to a timestamped mp4 name. The same name is used for
            // DISPLAY_NAME, for the pre-Q file path and for the Success result.
            val videoName = fileName ?: "VID_${System.currentTimeMillis()}.mp4"

            val values = ContentValues()
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // MediaStore dates are in seconds, so milliseconds are divided by 1000; for example,
            // 5000 ms becomes 5.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            // From Q on, placement goes through RELATIVE_PATH and IS_PENDING. Before Q, DATA
            // carries an absolute path under the public Movies/Camera folder, which is created
            // first if it is missing.
            val pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            if (pending) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Camera")
                // Hidden from other apps until the copy has finished.
                values.put(MediaStore.Video.Media.IS_PENDING, 1)
            } else {
                val cameraDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Camera")
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs()
                }
                values.put(MediaStore.Video.Media.DATA, File(cameraDir, videoName).absolutePath)
            }
            // A null uri means no row was created, so nothing is written and a failure is
            // returned.
            val videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            if (videoUri == null) {
                LogUtils.error("MediaStoreUtils", "无法创建相册条目")
                return@withContext SaveResult.Failure(StringResources.getString(R.string.home_share_video_save_failed))
            }

            return@withContext try {
                MediaStoreUtils.writePhotoFile(
                    file,
                    openOutputStream = { contentResolver.openOutputStream(videoUri) },
                    onWriteComplete = {
                        if (pending) {
                            // The same ContentValues is reused, so it is cleared first and the
                            // update changes only IS_PENDING.
                            values.clear()
                            values.put(MediaStore.Video.Media.IS_PENDING, 0)
                            // If no row is updated, the video stays hidden. Throwing IOException
                            // sends that case to the catch below, and onWriteFailure deletes the
                            // inserted row.
                            if (contentResolver.update(videoUri, values, null, null) <= 0) {
                                throw IOException("Unable to publish saved video")
                            }
                        }
                    },
                    onWriteFailure = { contentResolver.delete(videoUri, null, null) }
                )
                LogUtils.debug("MediaStoreUtils", "视频已成功保存到相册: $videoName")
                SaveResult.Success(videoName, videoUri)
            } catch (e: IOException) {
                LogUtils.error("MediaStoreUtils", "写入视频到相册失败: ${e.message}")
                SaveResult.Failure(StringResources.getString(R.string.home_share_video_save_failed))
            }
        } catch (e: Exception) {
            LogUtils.error("MediaStoreUtils", "保存视频到相册失败: ${e.message}")
            // Any other exception from the steps above lands here, including one thrown by insert.
            val errorMessage = if (e is SecurityException) {
                StringResources.getString(R.string.home_share_video_save_storage_permission_denied)
            } else {
                StringResources.getString(R.string.home_share_video_save_failed)
            }
            SaveResult.Failure(errorMessage)
        }
    }
}
