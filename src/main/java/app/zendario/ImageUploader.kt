package app.zendario

import app.deeplink.BitmapUtils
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
 * Each normal return invokes exactly one callback. Locally detected failures report code -1, and
 * UploadException failures pass their own code through.
 */
suspend fun uploadImage(
    fileUploader: FileUploader,
    imageData: ImageData,
    config: ImageUploadConfig = fileUploader.defaultConfig,
    routeType: Int,
    albumId: String? = null,
    description: String? = null,
    onSuccess: (String, String?) -> Unit = { _, _ -> },
    onError: (String, Int) -> Unit = { _, _ -> }
) {
    // Already on the CDN: report the existing path without uploading again
    if (imageData.cdnPath.isNotBlank()) {
        onSuccess(imageData.cdnPath, imageData.themeColor)
        return
    }
    
    val result = when (imageData.type) {
        ImageType.TYPE_ALBUM -> {
            val file = File(imageData.path)
            fileUploader.uploadFile(
                routeType = routeType,
                albumId = albumId,
                description = description,
                file = file,
                config = config,
                exifData = imageData.exifData
            )
        }
        
        ImageType.TYPE_CACHE -> {
            val cacheKey = imageData.path
            val imageBytes = ImageCache.getCachedBytes(cacheKey)
            
            if (imageBytes == null) {
                onError(StringResources.getString(HomeStringResIds.home_ai_cache_data_not_exist), -1)
                // Returning here skips the upload and the result handling below, so onError is the
                // only callback.
                return
            }
            
            fileUploader.uploadBinaryData(
                routeType = routeType,
                albumId = albumId,
                description = description,
                data = imageBytes,
                originalFileName = cacheKey,
                config = config,
                exifData = imageData.exifData
            )
        }
        
        ImageType.TYPE_BITMAP -> {
            // Bitmap encoding runs on Dispatchers.IO. A missing bitmap yields null bytes, which
            // are reported below.
            val imageBytes = withContext(Dispatchers.IO) {
                imageData.bitmapData?.let { BitmapUtils.bitmapToByteArray(it) }
            }
            
            if (imageBytes == null) {
                onError(StringResources.getString(HomeStringResIds.home_ai_image_data_not_exist), -1)
                return
            }
            
            // A blank path falls back to the current time in milliseconds plus ".png" as the file
            // name.
            fileUploader.uploadBinaryData(
                routeType = routeType,
                albumId = albumId,
                description = description,
                data = imageBytes,
                originalFileName = imageData.path.ifBlank { "${System.currentTimeMillis()}.png" },
                config = config,
                exifData = imageData.exifData
            )
        }
        
        else -> {
            onError(StringResources.getString(HomeStringResIds.home_ai_unsupported_image_type), -1)
            return
        }
    }
    
    // A successful upload with a null or blank filePath is reported through onError, so onSuccess
    // always receives a non-blank path.
    result.fold(
        onSuccess = { response ->
            val cdnPath = response.filePath
            if (!cdnPath.isNullOrBlank()) {
                onSuccess(cdnPath, response.themeColor)
            } else {
                onError(StringResources.getString(HomeStringResIds.home_ai_upload_success_no_path), -1)
            }
        },
        onFailure = { error ->
            when (error) {
                is UploadException -> {
                    onError(error.errorMessage, error.code)
                }
                else -> {
                    // When the exception has no message, the generic upload-failed string is used
                    // instead.
                    onError(
                        error.message ?: StringResources.getString(StringResIds.common_upload_failed), 
                        -1
                    )
                }
            }
        }
    )
}
