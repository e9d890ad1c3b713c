/*
 * Turns one image entry into the JSON payload for a review: the bytes are optionally compressed,
 * uploaded through one FileUploader, and the response is mapped by toFenbeLixReviewImageDataJson.
 * The two optional hooks run in order, first once the bytes are ready and then once the upload
 * returns, and runCatching swallows any exception they throw. Every failure leaves as an
 * exception: compression problems as BridgeException, retryable upload failures as
 * ReviewUploadException, and all others as NetworkException.
 */
package app.fenbelix

import image.ImageUtils
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.common.upload.UploadException
import org.json.JSONObject
import upload.UploadResponse

/**
 * 🖼️ **交互剧情审图图片上传器**
 *
 * 负责将本地 [ImageData] 上传并转换为 JSON 载荷：
 * - `compress=true`：先压缩，并校验 `maxSizeMb`；
 * - `compress=false`：直接使用原始字节；
 * - 上传阶段复用 [FileUploader]。
 */
internal class ReviewImageUploader {
    private val uploadClient = FileUploader()
    private val imageQuality = ImageUploadConfig.DEFAULT

    suspend fun upload(
        imageData: ImageEntry,
        request: FenbeLixReviewImageRequest,
        pageId: String,
        projectId: String,
        ownerId: String,
        onCompressQueued: (() -> Unit)? = null,
        onUploadFinished: ((Result<UploadResponse>) -> Unit)? = null
    ): JSONObject {
        val uploadBytes = if (request.compress) {
            val target = imageData.bytes
            val maxSize = request.maxSizeMb
            val quality = imageQuality

            // Any failure inside this block, including the size check below, is rethrown as
            // BridgeException carrying the original message.
            runCatching {
                val compressed = ImageUtils.scaleImageToFitSize(
                    imageBytes = target,
                    maxWidth = quality.scaleWidth,
                    maxHeight = quality.scaleHeight,
                    quality = quality.imageQuality
                )
                // Example with maxSizeMb 2.0: a 2.0 MB scaled image gets the RGB565 pass because
                // the test is >=, while a 1.9 MB image is kept as it is.
                val fixed = if (ImageUtils.imageSizeMb(compressed) >= maxSize) {
                    ImageUtils.forceCompressWithRgb565(
                        imageBytes = compressed,
                        quality = quality.imageQuality
                    )
                } else {
                    compressed
                }
                // This check is strict, so a result of exactly maxSizeMb is accepted.
                if (ImageUtils.imageSizeMb(fixed) > maxSize) {
                    throw IllegalArgumentException("image_size_exceeds_limit")
                }
                fixed
            }.getOrElse { t ->
                throw BridgeException(t.message ?: "compress_failed")
            }
        } else {
            imageData.bytes
        }
        runCatching { onCompressQueued?.invoke() }

        val scene = request.scene
        // A null or blank name falls back to one built from the pageId argument, such as
        // interactive_story_p1.jpg for p1.
        val fileName = request.fileName?.takeIf { it.isNotBlank() } ?: "interactive_story_$pageId.jpg"

        val uploadResult = uploadClient.uploadBinaryData(
            bizType = scene,
            key = ownerId,
            folder = projectId,
            data = uploadBytes,
            fileName = fileName,
            mimeType = imageData.mimeType,
            config = ImageUploadConfig.ORIGINAL
        )

        runCatching { onUploadFinished?.invoke(uploadResult) }

        return uploadResult
            .map { uploadResponse ->
                toFenbeLixReviewImageDataJson(uploadResponse)
            }
            .getOrElse { t ->
                if (t is UploadException && t.retryable) {
                    throw ReviewUploadException(t.code, t.message)
                }
                throw NetworkException(t.message ?: "network_error")
            }
    }
}
