/*
 * Turns album photos into ImageData and from them a global-chat init parameter. Each photo is
 * first checked against MediaStore, then its EXIF extras and background colours are read on the IO
 * dispatcher, and one missing photo stops the whole batch. buildMultiImageGlobalChatParam then
 * takes one of two paths. When the normalized test group is "treatment1" and loading is not
 * skipped, it passes the local images on as they are; otherwise it uploads each one through
 * uploadBaseImages, which sorts the results into success, discarded and retryable and shows the
 * matching toast. A loading indicator is shown only on the upload path and is reset in a finally
 * block, so every return path clears it.
 */
package app.onthisday.config

import app.zendario.uploadImage
import app.wellevex.ImageSource
import app.compose3.LoadingController
import app.content.type.ContentType
import app.content.type.CustomEntranceInfo
import app.gallery.MediaStoreFile
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.DiscardedImageResult
import app.globalchat.GlobalChatTestGroup
import app.globalchat.ImageUploadBatch
import app.globalchat.ImageResult
import app.globalchat.GlobalZenroBexParamFactory
import app.globalchat.RetryableFailedImageResult
import app.globalchat.SuccessImageResult
import lacp.AppLogger
import app.toast.ToastUtils2
import app.util2.StringResources
import analytics.Analytics
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.isPicError
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import android.content.Context
import android.provider.MediaStore
import app.image.ExifUtils
import mfis.extractAlbumImageRenderInfo
import com.callelor.moment.home.page.data.ImageType
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The uploader can be passed in through the constructor; it is used only for the uploadImage call
 * on base images.
 */
class FenviBexGlobalChatUseCase(
    private val imageUploadUseCase: FileUploader = FileUploader(),
) {
    companion object {
        private const val TAG = "FenviBexGlobalChatUseCase"
        /**
         * Key under which the MediaStore favourite flag is stored next to the EXIF fields in
         * exifData, as "true" or "false".
         */
        private const val EXIF_KEY_IS_FAVORITE = "is_favorite"
    }

    /**
     * Returns null, after logging and a toast, when the photo has no MediaStore row. Otherwise it
     * returns an album-typed ImageData with an empty cdnPath, which
     * uploadBaseImageBeforeGlobalChat treats as not yet uploaded.
     */
    suspend fun buildAlbumImageData(mediaStoreFile: MediaStoreFile): ImageData? {
        val context = BaseApplication.getInstance()

        val isInMediaStore = withContext(Dispatchers.IO) {
            isInMediaStore(context, mediaStoreFile)
        }
        if (!isInMediaStore) {
            AppLogger.logI("buildAlbumImageData: 照片在 MediaStore 中不存在 id=${mediaStoreFile.id}, path=${mediaStoreFile.file.path}", TAG)
            ToastUtils2.shortToast(StringResources.getString(R.string.home_album_photo_not_found))
            return null
        }

        // A missing dimension counts as 1: 4000 by 3000 gives 1.333, while width 4000 with no
        // height gives 4000.
        val aspectRatio = (mediaStoreFile.width?.toFloat() ?: 1f) / (mediaStoreFile.height?.toFloat() ?: 1f)

        val exifData = withContext(Dispatchers.IO) {
            buildImageExtras(mediaStoreFile)
        }

        // The first colour also becomes the main colour in ImageRenderInfo; with no colours it is
        // null.
        val renderColors = withContext(Dispatchers.IO) {
            collectRenderColors(mediaStoreFile)
        }

        AppLogger.logI("buildAlbumImageData: 构造 ImageData aspectRatio=$aspectRatio", TAG)
        return ImageData(
            type = ImageType.TYPE_ALBUM,
            path = mediaStoreFile.file.path,
            cdnPath = "",
            renderInfo = ImageRenderInfo(aspectRatio, renderColors, renderColors.firstOrNull()),
            photoSource = ImageSource.TYPE_ALBUM.value,
            exifData = exifData
        )
    }

    /** Whether the photo's row still exists in MediaStore; a failed query counts as missing. */
    private fun isInMediaStore(context: Context, mediaStoreFile: MediaStoreFile): Boolean =
        runCatching {
            context.contentResolver.query(
                mediaStoreFile.uri,
                arrayOf(MediaStore.MediaColumns._ID),
                null,
                null,
                null
            )?.use { it.moveToFirst() } == true
        }.getOrDefault(false)

    /**
     * The photo's EXIF fields, plus whether it is a favourite when MediaStore knows it. Null when
     * there is neither.
     */
    private fun buildImageExtras(mediaStoreFile: MediaStoreFile): Map<String, String>? {
        val extras = LinkedHashMap<String, String>()
        ExifUtils.extractExifFromFile(mediaStoreFile.file.path)?.let { extras.putAll(it) }
        // Written after the EXIF entries, so it replaces an EXIF entry that has the same key.
        mediaStoreFile.isFavorite?.let { extras[EXIF_KEY_IS_FAVORITE] = it.toString() }
        // Returning null instead of an empty map leaves exifData absent when nothing was found.
        return extras.ifEmpty { null }
    }

    /** Background colours taken from the photo; empty when it cannot be decoded. */
    private fun collectRenderColors(mediaStoreFile: MediaStoreFile): List<Int> =
        runCatching { extractAlbumImageRenderInfo(mediaStoreFile.file.path)?.backgroundGradientColors }
            .getOrNull()
            .orEmpty()

    /**
     * All or nothing: the first photo that cannot be built stops the loop, onMediaNotFound runs
     * once for it and an empty list is returned, so later photos are never checked. On success the
     * list keeps the input order.
     */
    suspend fun buildAlbumImageDataList(
        mediaStoreFiles: List<MediaStoreFile>,
        onMediaNotFound: suspend (MediaStoreFile) -> Unit
    ): List<ImageData> {
        val result = ArrayList<ImageData>()
        mediaStoreFiles.forEach { mediaStoreFile ->
            val imageData = buildAlbumImageData(mediaStoreFile)
            if (imageData == null) {
                onMediaNotFound(mediaStoreFile)
                return emptyList()
            }
            result.add(imageData)
        }
        return result
    }

    suspend fun buildMultiImageGlobalChatParam(
        content: String,
        entranceInfo: CustomEntranceInfo,
        tags: List<String>,
        location: String,
        mediaStoreFiles: List<MediaStoreFile>,
        aiReplaceImagePath: String? = null,
        skipLoading: Boolean = false,
        onMediaNotFound: suspend (MediaStoreFile) -> Unit = { _ -> }
    ): GlobalZenroBexInitParam? {
        // An empty selection returns null before any loading indicator is shown.
        if (mediaStoreFiles.isEmpty()) return null

        val testGroup = GlobalChatTestGroup.currentTestGroup()
        // Inline mode needs both the "treatment1" group and skipLoading false. So skipLoading true
        // always takes the upload path, together with its loading indicator.
        val useInlineGlobalChatInit = !skipLoading &&
            GlobalChatTestGroup.normalizeTestGroup(testGroup) == "treatment1"
        if (!useInlineGlobalChatInit) {
            LoadingController.showLoading("")
        }
        try {
            val images = buildAlbumImageDataList(
                mediaStoreFiles = mediaStoreFiles,
                onMediaNotFound = onMediaNotFound
            )
            // Empty means a photo was missing; onMediaNotFound and its toast have already run.
            if (images.isEmpty()) return null

            // Inline init hands the local images over as they are; otherwise they are uploaded first.
            val uploadedImages = if (useInlineGlobalChatInit) {
                images
            } else {
                val uploadResult = uploadBaseImages(images)
                // The toasts for these failure cases were already shown inside uploadBaseImages,
                // so the caller only has to return null.
                if (uploadResult.retryableFailedResults.isNotEmpty()) return null
                if (uploadResult.hasOnlyDiscarded) return null

                // When some images were discarded but others succeeded, only the successes go on;
                // the discarded ones are dropped from the chat.
                val successImages = uploadResult.successImages
                if (successImages.isEmpty()) return null
                successImages
            }

            // The first image stands for the chat; all of them go in as base images.
            return GlobalZenroBexParamFactory.fromImageData(
                source = content,
                customEntranceInfo = entranceInfo,
                imageData = uploadedImages.first(),
                topicIds = tags,
                sessionStartSource = location,
            ).copy(
                projectType = ProjectType.PICTURE.value,
                baseImageList = uploadedImages,
                globalChatGroup = testGroup,
            )
        } finally {
            // Same condition as the show before the try, so the reset runs only when a loading
            // indicator was shown, whichever return or exception leaves the try.
            if (!useInlineGlobalChatInit) {
                LoadingController.resetLoadingState()
            }
        }
    }

    /**
     * Uploads every image through ImageUploadBatch and shows at most one toast for the outcome. It
     * returns the result instead of failing, so the caller decides what to do. Retryable failures
     * are checked before discards when choosing the toast.
     */
    private suspend fun uploadBaseImages(images: List<ImageData>): BaseImageUploadBatchResult {
        val uploadResult = BaseImageUploadBatchResult(
            ImageUploadBatch.uploadPendingImages(pendingImages = images) { pending ->
                uploadBaseImageBeforeGlobalChat(pending.index, pending.image)
            }
        )
        if (uploadResult.retryableFailedResults.isNotEmpty()) {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_global_chat_base_image_upload_failed_retry)
            )
            return uploadResult
        }
        if (uploadResult.hasOnlyDiscarded) {
            // If hasOnlyDiscarded holds but no discarded entry exists, the code falls through to
            // the final return without a toast.
            val discardedResult = uploadResult.discardedResults.firstOrNull()
            if (discardedResult != null) {
                val errorMessage = discardedResult.message
                // A missing code becomes -1 and still goes through the isRiskError and isPicError
                // checks.
                val errorCode = discardedResult.errorCode ?: -1
                // Risk and picture errors show the server message only when it is not blank. For
                // example, a risk error with the message "" shows the sensitive-content string.
                // Any other code always shows the generic upload-failed string and ignores the
                // message.
                val failureMessage = when {
                    errorCode.isRiskError() -> errorMessage?.takeIf { it.isNotBlank() }
                        ?: StringResources.getString(R.string.home_ai_sensitive_content_replace)
                    errorCode.isPicError() -> errorMessage?.takeIf { it.isNotBlank() }
                        ?: StringResources.getString(R.string.home_ai_image_upload_failed)
                    else -> StringResources.getString(R.string.home_ai_image_upload_failed)
                }
                ToastUtils2.longToast(failureMessage)
                return uploadResult
            }
        } else if (uploadResult.discardedResults.isNotEmpty()) {
            // Some images failed for good but others remain; after this toast the caller carries
            // on with the successes.
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_global_chat_partial_base_image_upload_failed_removed)
            )
        }
        return uploadResult
    }

    /**
     * Sorts one image's upload into three outcomes. Success carries the image with its CDN URL and
     * theme colour. Risk or picture errors become a discarded result, which is dropped. Any other
     * failure is retryable, and the caller then returns null for the whole batch.
     */
    private suspend fun uploadBaseImageBeforeGlobalChat(index: Int, image: ImageData): ImageResult {
        // An image that already has a CDN path is reused as it is, with no upload and no analytics
        // events.
        if (image.cdnPath.isNotBlank()) {
            return SuccessImageResult(index, image)
        }
        // The same id is sent with the start and success events, so the two can be matched.
        val uploadId = UUID.randomUUID().toString()
        Analytics.event("photo_upload")
            .putString("photo_upload_id", uploadId)
            .putString("photo_id", image.path)
            .putString("photo_source", image.photoSource)
            .send()

        // The callbacks fill these, and they are read only after uploadImage returns. If neither
        // callback sets them, the URL stays null and the code stays -1.
        var uploadedUrl: String? = null
        var uploadedThemeColor: String? = null
        var uploadErrorMessage: String? = null
        var uploadErrorCode: Int = -1
        imageUploadUseCase.uploadImage(
            imageData = image,
            uploadType = 1,
            onSuccess = { url, themeColor ->
                uploadedUrl = url
                uploadedThemeColor = themeColor
            },
            onFailure = { msg, errorCode ->
                uploadErrorMessage = msg
                uploadErrorCode = errorCode
            }
        )
        // A blank URL counts as a failure even when onSuccess ran.
        val finalUrl = uploadedUrl?.takeIf { it.isNotBlank() }
        return if (finalUrl != null) {
            // The success event reports the CDN URL as photo_id, while the start event reported
            // the local path.
            Analytics.event("photo_upload_success")
                .putString("photo_upload_id", uploadId)
                .putString("photo_id", finalUrl)
                .putString("photo_source", image.photoSource)
                .send()
            SuccessImageResult(
                index = index,
                image = image.copy(
                    themeColor = uploadedThemeColor,
                    cdnPath = finalUrl
                )
            )
        } else {
            when {
                // isRiskError and isPicError decide which codes are final; every other code,
                // including the -1 default, becomes retryable unless those checks match it.
                uploadErrorCode.isRiskError() || uploadErrorCode.isPicError() -> DiscardedImageResult(
                    index = index,
                    image = image,
                    message = uploadErrorMessage,
                    errorCode = uploadErrorCode
                )
                else -> RetryableFailedImageResult(
                    index = index,
                    image = image,
                    message = uploadErrorMessage,
                    errorCode = uploadErrorCode
                )
            }
        }
    }
}
