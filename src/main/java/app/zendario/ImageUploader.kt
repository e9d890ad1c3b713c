/*
 * Uploads an image described by an ImageData through a FileUploader and reports the outcome
 * through two callbacks instead of a return value. If the image already has a CDN path, the upload
 * is skipped. Otherwise the image type picks the source: album images go up as a file, while
 * cached and bitmap images go up as bytes. Missing bytes or an unsupported type end the call at
 * once through onFailure with code -1. The uploader's Result is then mapped to onSuccess with the
 * path and theme color, or to onFailure with a message and code.
 */
package app.zendario

import app.deeplink.bitmapToByteArray
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.common.upload.UploadException
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import image.cache.ImageCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * uploadType is passed unchanged as bizType to every upload call, config defaults to the
 * uploader's defaultConfig, and both callbacks default to no-ops.
 */
suspend fun FileUploader.uploadImage(
    imageData: ImageData,
    uploadType: Int,
    config: ImageUploadConfig = defaultConfig,
    onSuccess: (String, String?) -> Unit = { _, _ -> },
    onFailure: (String, Int) -> Unit = { _, _ -> }
) {
    // Already on the CDN: report the existing path without uploading again
    if (imageData.cdnPath.isNotBlank()) {
        onSuccess(imageData.cdnPath, imageData.themeColor)
        return
    }
    
    // Each branch either yields the uploader's Result or calls onFailure and returns, so the fold
    // below only sees real upload attempts.
    val result = when (imageData.type) {
        ImageType.TYPE_ALBUM -> {
            val file = File(imageData.path)
            uploadFile(
                bizType = uploadType,
                file = file,
                config = config
            )
        }
        
        ImageType.TYPE_CACHE -> {
            val cacheKey = imageData.path
            // The path doubles as the cache key and, below, as the uploaded file name.
            val imageBytes = ImageCache.getCachedBytes(cacheKey)
            
            if (imageBytes == null) {
                onFailure(StringResources.getString(HomeStringResIds.home_ai_cache_data_not_exist), -1)
                // Returning here skips the upload and the result handling below, so onFailure is the
                // only callback.
                return
            }
            
            uploadBinaryData(
                bizType = uploadType,
                data = imageBytes,
                fileName = cacheKey,
                config = config
            )
        }
        
        ImageType.TYPE_BITMAP -> {
            // Bitmap encoding runs on the IO dispatcher, and a null bitmap yields null bytes.
            val imageBytes = withContext(Dispatchers.IO) {
                imageData.getBitmapData()?.let { bitmapToByteArray(it) }
            }
            
            if (imageBytes == null) {
                onFailure(StringResources.getString(HomeStringResIds.home_ai_image_data_not_exist), -1)
                return
            }
            
            // A blank path is replaced by the current time in milliseconds plus ".png".
            uploadBinaryData(
                bizType = uploadType,
                data = imageBytes,
                fileName = imageData.path.ifBlank { "${System.currentTimeMillis()}.png" },
                config = config
            )
        }
        
        else -> {
            onFailure(StringResources.getString(HomeStringResIds.home_ai_unsupported_image_type), -1)
            return
        }
    }
    
    // A successful upload with a null or blank filePath is reported through onFailure, so onSuccess
    // always receives a non-blank path.
    result.fold(
        onSuccess = { response ->
            val cdnPath = response.filePath
            if (!cdnPath.isNullOrBlank()) {
                onSuccess(cdnPath, response.themeColor)
            } else {
                onFailure(StringResources.getString(HomeStringResIds.home_ai_upload_success_no_path), -1)
            }
        },
        onFailure = { error ->
            when (error) {
                is UploadException -> {
                    // UploadException keeps its own code, while any other error is reported with
                    // -1.
                    onFailure(error.message, error.code)
                }
                else -> {
                    // A null exception message falls back to the common upload-failed string.
                    onFailure(
                        error.message ?: StringResources.getString(StringResIds.common_upload_failed), 
                        -1
                    )
                }
            }
        }
    )
}
