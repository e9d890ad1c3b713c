/*
 * Saves a remix image to the device gallery. execute checks an asset against a series of
 * conditions. executeImageUrl instead converts a plain URL. Both paths end in
 * downloadAndSaveImage, which downloads the bytes and hands them to the gallery saver. Each failed
 * check returns Skipped with a reason code, and errors become Failed. The download, save,
 * decorated-story save and logging steps are constructor functions that default to companion
 * implementations, so callers can substitute their own.
 */
package app.upload

import app.image.MediaStoreUtils
import app.image.SaveResult
import lacp.AppLogger
import app.share.save.ImageMergeUtil
import app.share.save.RemixWatermarkUtils
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.zendario.RemixSaveAsset
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.network.FileDownloader
import com.callelor.moment.common.upload.OssUrlUtils
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class RemixSaveFlow(
    private val downloadBytes: suspend (String) -> ByteArray = Companion::downloadImageBytes,
    private val saveBytes: suspend (ByteArray, String) -> UploadResult = Companion::saveImageBytesToGallery,
    internal val saveDecoratedStoryImage: suspend (BaseStory) -> UploadResult = Companion::saveDecoratedStoryImageToGallery,
    internal val log: (String) -> Unit = { AppLogger.logD(it, "RemixPublishFlow") }
) {
    // Checks run in a fixed order: null asset, then saveAllowed, then asset type, then watermark
    // URL. The first check that fails picks the reason. For example, an asset with saveAllowed
    // false and type "video" yields save_not_allowed, not unsupported_asset_type.
    suspend fun execute(asset: RemixSaveAsset?, storyId: String? = null): UploadResult {
        if (asset == null) {
            log("auto save skip storyId=$storyId, reason=$SKIP_EMPTY_ASSET")
            return UploadResult.Skipped(SKIP_EMPTY_ASSET)
        }
        // A null type becomes an empty string, which then fails the image comparison and is
        // skipped as unsupported.
        val assetType = asset.assetType.orEmpty()
        log("auto save execute storyId=$storyId, assetType=${asset.assetType}, saveAllowed=${asset.saveAllowed}, hasWatermark=${!asset.watermarkUrl.isNullOrBlank()}, watermarkUrlLength=${asset.watermarkUrl?.length ?: 0}")
        if (!asset.saveAllowed) {
            log("auto save skip storyId=$storyId, reason=$SKIP_SAVE_NOT_ALLOWED")
            return UploadResult.Skipped(SKIP_SAVE_NOT_ALLOWED)
        }
        // The comparison ignores case, so "IMAGE" and "Image" both pass.
        if (!assetType.equals(ASSET_TYPE_IMAGE, ignoreCase = true)) {
            log("auto save skip storyId=$storyId, reason=$SKIP_UNSUPPORTED_ASSET_TYPE, assetType=${asset.assetType}")
            return UploadResult.Skipped(SKIP_UNSUPPORTED_ASSET_TYPE)
        }
        // Only watermarkUrl is downloaded. A null or blank value skips the save rather than
        // falling back to another URL, and the return inside run exits execute itself.
        val downloadUrl = asset.watermarkUrl?.takeIf { it.isNotBlank() }
            ?: run {
                log("auto save skip storyId=$storyId, reason=$SKIP_EMPTY_WATERMARK_URL")
                return UploadResult.Skipped(SKIP_EMPTY_WATERMARK_URL)
            }
        return downloadAndSaveImage(downloadUrl, storyId)
    }

    suspend fun executeImageUrl(url: String, storyId: String? = null): UploadResult {
        val downloadUrl = OssUrlUtils.toDownloadUrl(url)
            ?: run {
                log("auto save skip storyId=$storyId, reason=$SKIP_EMPTY_IMAGE_URL")
                return UploadResult.Skipped(SKIP_EMPTY_IMAGE_URL)
            }
        return downloadAndSaveImage(downloadUrl, storyId)
    }

    private suspend fun downloadAndSaveImage(
        downloadUrl: String,
        storyId: String?
    ): UploadResult {
        // Any exception from download or save, except cancellation, becomes Failed, with
        // DEFAULT_ERROR_MESSAGE when the exception has no message.
        return try {
            log("auto save download start storyId=$storyId")
            val bytes = downloadBytes(downloadUrl)
            // A null or blank storyId is replaced by the current time in milliseconds, so the name
            // never becomes "remix_.jpg". For example, a blank id at time 12345 gives
            // remix_12345.jpg.
            val safeStoryId = storyId?.takeIf { it.isNotBlank() } ?: System.currentTimeMillis().toString()
            val fileName = "remix_$safeStoryId.jpg"
            log("auto save download success storyId=$storyId, bytes=${bytes.size}, fileName=$fileName")
            // Every save outcome is returned unchanged; the branches only differ in what they log.
            when (val result = saveBytes(bytes, fileName)) {
                is UploadResult.Success -> {
                    log("auto save gallery result success storyId=$storyId, fileName=${result.fileName}")
                    result
                }
                is UploadResult.Skipped -> {
                    log("auto save gallery result skipped storyId=$storyId, reason=${result.reason}")
                    result
                }
                is UploadResult.Failed -> {
                    log("auto save gallery result failed storyId=$storyId, message=${result.message}")
                    result
                }
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            log("auto save exception storyId=$storyId, message=${exception.message}")
            UploadResult.Failed(exception.message ?: DEFAULT_ERROR_MESSAGE, exception)
        }
    }

    private companion object {
        const val ASSET_TYPE_IMAGE = "image"
        const val SKIP_EMPTY_ASSET = "save_asset_empty"
        const val SKIP_SAVE_NOT_ALLOWED = "save_not_allowed"
        const val SKIP_UNSUPPORTED_ASSET_TYPE = "unsupported_asset_type"
        const val SKIP_EMPTY_WATERMARK_URL = "watermark_url_empty"
        const val SKIP_EMPTY_IMAGE_URL = "image_url_empty"
        const val DEFAULT_ERROR_MESSAGE = "保存失败"

        /**
         * Downloads to a uniquely timed temp file in the cache directory and reads it fully into
         * memory. The finally block deletes the file even when the download or the read throws.
         */
        suspend fun downloadImageBytes(downloadUrl: String): ByteArray {
            val application = BaseApplication.instance
            val tempFile = File(application.cacheDir, "remix_save_${System.currentTimeMillis()}.tmp")
            return try {
                FileDownloader.download(downloadUrl, tempFile).readBytes()
            } finally {
                tempFile.delete()
            }
        }

        suspend fun saveImageBytesToGallery(bytes: ByteArray, fileName: String): UploadResult {
            val application = BaseApplication.instance
            // Maps the gallery SaveResult one to one onto UploadResult, keeping the file name or
            // the failure message.
            return when (val result = MediaStoreUtils(application).savePhotoToGallery(bytes, fileName)) {
                is SaveResult.Success -> UploadResult.Success(result.fileName)
                is SaveResult.Failure -> UploadResult.Failed(result.message)
            }
        }

        suspend fun saveDecoratedStoryImageToGallery(story: BaseStory): UploadResult {
            // Merging and saving need the top activity; without one the result is Failed with
            // activity_empty.
            val activity = BaseApplication.getTopActivity() ?: return UploadResult.Failed("activity_empty")
            val decoratedImages = ImageMergeUtil.mergeImagesForMultipleDecorated(
                activity = activity,
                story = story,
                style = RemixWatermarkUtils.resolveWatermarkStyle()
            )
            if (decoratedImages.isNullOrEmpty()) return UploadResult.Failed(DEFAULT_ERROR_MESSAGE)
            return try {
                // Only the first merged image is saved. The decorated save is recorded for the
                // story only after a successful gallery write.
                val decorated = decoratedImages.first()
                when (val result = ImageMergeUtil.saveBitmapToGallery(activity, decorated.bitmap, decorated.exif)) {
                    is SaveResult.Success -> {
                        ImageMergeUtil.recordDecoratedSave(story.storyId)
                        UploadResult.Success(result.fileName)
                    }
                    is SaveResult.Failure -> UploadResult.Failed(result.message)
                }
            } finally {
                // After the save attempt, success or not, every merged bitmap is recycled,
                // including any that were never saved. The isRecycled check skips bitmaps that are
                // already recycled.
                decoratedImages.forEach { image ->
                    if (!image.bitmap.isRecycled) {
                        image.bitmap.recycle()
                    }
                }
            }
        }
    }
}
