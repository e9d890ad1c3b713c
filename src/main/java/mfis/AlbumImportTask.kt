/*
 * Finishes an import of the temporary image held in the view model, or only cleans up when
 * importMode is false. In import mode, run merges the temp image into the selection first. Then,
 * on IO and with write-storage permission, it saves the image to the gallery and switches to the
 * gallery file when that path resolves. Depending on the picker config it either sends an
 * ImageData with EXIF and render info to imageMessageRecorder, or waits a second and dispatches
 * the main action. The finally block clears tempImageFile and imageUri on every exit, early
 * returns included.
 */
package mfis

import app.wellevex.ImageSource
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import com.callelor.moment.home.page.data.ImageType
import app.image.ExifUtils
import app.image.MediaStoreUtils
import app.image.SaveResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import lacp.AppLogger
import media.AlbumImageFile
import app.palette.ContrastColors
import java.io.File

class AlbumImportTask(private val importMode: Boolean, private val viewModel: AlbumPickerViewModel, private val appContext: Context) {

    suspend fun run() {
        try {
            // With importMode off, the temp file is passed to cleanupAfterSubmission and nothing
            // else runs, though the finally block still clears the view model fields.
            if (!importMode) {
                withContext(Dispatchers.IO) {
                    viewModel.cleanupAfterSubmission(viewModel.tempImageFile)
                }
                return
            }
            // A null or already-deleted temp file ends the task with nothing logged.
            val tempFile = viewModel.tempImageFile ?: return
            if (!tempFile.exists()) return

            try {
                val tempUri = viewModel.imageUri ?: Uri.fromFile(tempFile)
                val tempImage = AlbumImageFile(tempUri, tempFile, System.currentTimeMillis())
                // The new image is listed first, so mergeAndDedupe keeps it over any existing
                // entry with the same id.
                viewModel.viewModelScopeLauncher.mergeSelectedImage { mergeAndDedupe(tempImage, it) }
                val finalFile = withContext(Dispatchers.IO) {
                    val currentTempFile = tempFile
                    var fileToUse = currentTempFile
                    val cr = MediaStoreUtils(appContext)
                    if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
                        AppLogger.logE("无存储权限，使用临时文件", "AlbumPickerViewModel")
                    } else {
                        when (val result = cr.savePhotoToGallery(tempFile)) {
                            is SaveResult.Success -> {
                                val uri = result.uri
                                // Resolve the real file path of the saved gallery entry
                                val actualFile = try {
                                    val cursor = appContext.contentResolver.query(
                                        uri,
                                        arrayOf(MediaStore.Images.Media.DATA),
                                        null,
                                        null,
                                        null
                                    )
                                    // An empty cursor, a null cursor or any exception during the
                                    // query leaves actualFile null.
                                    cursor?.use {
                                        if (it.moveToFirst()) {
                                            val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                                            File(it.getString(columnIndex))
                                        } else null
                                    }
                                } catch (e: Exception) { e.printStackTrace(); null }

                                fileToUse = actualFile ?: currentTempFile
                                withContext(Dispatchers.Main) {
                                    // The selection swap runs on the main dispatcher even when no
                                    // path was resolved; in that case the temp file is passed in.
                                    viewModel.viewModelScopeLauncher.replaceSelectedImage(result, fileToUse, tempImage)
                                }
                                // The temp file is deleted only when the gallery copy has a
                                // resolved path, because otherwise the temp file is still the one
                                // in use.
                                if (actualFile != null) tempFile.delete()
                            }
                            is SaveResult.Failure -> {
                                AppLogger.logE("保存到相册失败，使用临时文件", "AlbumPickerViewModel")
                            }
                        }
                    }
                    fileToUse
                }

                // ==================== 将可空变量抽离为安全变量 ====================
                val config = viewModel.pickerConfig
                // Processing requires all three conditions: a non-null config,
                // imageSelectionEnabled, and hasImageSelectionAction returning true.
                val shouldProcessImage = config != null &&
                        config.imageSelectionEnabled &&
                        viewModel.hasImageSelectionAction()

                if (shouldProcessImage) {
                    val (exifData, renderInfo) = withContext(Dispatchers.IO) {
                        val exif = ExifUtils.extractExifFromFile(finalFile.path)
                        val info = try {
                            val bitmap = BitmapFactory.decodeFile(finalFile.path)
                            // A failed decode gives a null bitmap, so the ratio falls back to 1 /
                            // 1 = 1.0 and the color list is empty.
                            val ratio = (bitmap?.width ?: 1).toFloat() / (bitmap?.height ?: 1).toFloat()
                            val contrastColors = bitmap?.let { ContrastColors.extractAndroidColorsFromBitmap(it) } ?: emptyList()
                            bitmap?.recycle()
                            ImageRenderInfo(
                                aspectRatio = ratio,
                                contrastColors = contrastColors,
                                primaryColor = contrastColors.firstOrNull() ?: -7829368
                            )
                        } catch (e: Exception) {
                            AppLogger.logE("获取图片信息失败: ${e.message}", "AlbumPickerViewModel")
                            // Any exception while decoding falls back to a default
                            // ImageRenderInfo, and the EXIF result is still kept.
                            ImageRenderInfo()
                        }
                        exif to info
                    }

                    val imageData = ImageData(
                        type = ImageType.TYPE_ALBUM,
                        mediaPath = finalFile.path,
                        renderInfo = renderInfo,
                        source = ImageSource.TYPE_CAMERA.value,
                        exifData = exifData
                    )
                    withContext(Dispatchers.Main) {
                        viewModel.imageMessageRecorder(imageData)
                    }
                } else {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        viewModel.actionDispatchMain(appContext)
                    }
                }
            } catch (e: Exception) {
                // Any failure in the import steps is logged, and the temp file is deleted on the
                // IO dispatcher.
                AppLogger.getLogWTF(e)
                withContext(Dispatchers.IO) {
                    tempFile.delete()
                }
            }
        } finally {
            viewModel.tempImageFile = null
            viewModel.imageUri = null
        }
    }

    companion object {
        /**
         * Puts newImage before existingImages and keeps the first occurrence of each id. With a
         * new image of id 5 and existing ids 5, 7, 5, the result is the new image followed by the
         * id-7 image.
         */
        fun mergeAndDedupe(newImage: AlbumImageFile, existingImages: List<AlbumImageFile>): List<AlbumImageFile> {
            val allImages = listOf(newImage) + existingImages
            val seenIds = mutableSetOf<Long>()
            return allImages.filter { seenIds.add(it.id) }
        }
    }

}
