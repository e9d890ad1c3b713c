/*
 * Encodes one bitmap as JPEG by walking a fixed ladder of scale and quality pairs until the output
 * is at most 10 MB, optionally copies EXIF bytes into the result, then writes it to the gallery on
 * the IO dispatcher. Every attempt reuses one byte buffer, cleared before each try. One scaled
 * copy is cached across attempts and rebuilt only when the target size changes. Any thrown
 * exception becomes a SaveResult.Failure. The finally block closes the buffer and recycles the
 * cached copy.
 */
package app.share.save

import android.content.Context
import android.graphics.Bitmap
import app.deeplink.DensityUtils
import app.image.ExifUtils
import app.image.MediaStoreUtils
import app.image.SaveResult
import lacp.LogUtils
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * The caller keeps ownership of sourceBitmap, which is only read and never recycled here; a null
 * exifData skips the EXIF step.
 */
class ImageCompressSaver(
    private val context: Context,
    private val sourceBitmap: Bitmap,
    private val exifData: ByteArray?
) {
    /**
     * 带尺寸优化的保存 (仅用于 Bitmap 输入)
     */
    suspend fun save(): SaveResult {
        var outputStream: ByteArrayOutputStream? = null
        // Holds the scaled copy across attempts so that consecutive strategies with the same ratio
        // share it.
        var scaledBitmap: Bitmap? = null

        return try {
            val originalWidth = sourceBitmap.width
            val originalHeight = sourceBitmap.height
            val pixelCount = originalWidth.toLong() * originalHeight

            LogUtils.debug(
                "ImageMergeUtil",
                "原始图片尺寸: ${originalWidth}x${originalHeight}, 像素数: $pixelCount"
            )

            // 定义压缩策略列表 (原分辨率 -> 降低质量 -> 缩小尺寸)
            val compressStrategies = mutableListOf<CompressionStrategy>()

            // 策略1: 保持原始尺寸，逐步降低质量
            compressStrategies.add(CompressionStrategy(1.0f, 100))
            compressStrategies.add(CompressionStrategy(1.0f, 95))
            compressStrategies.add(CompressionStrategy(1.0f, 90))
            compressStrategies.add(CompressionStrategy(1.0f, 80))

            // 图片像素数不超过20MP时，直接尝试更低的质量
            if (pixelCount <= 20_000_000) {
                compressStrategies.add(CompressionStrategy(1.0f, 70))
            } else {
                // 策略2: 轻微缩小尺寸 + 质量85%
                compressStrategies.add(CompressionStrategy(0.9f, 85))
                compressStrategies.add(CompressionStrategy(0.8f, 85))
            }

            // 策略3: 明显缩小尺寸
            compressStrategies.add(CompressionStrategy(0.8f, 80))
            compressStrategies.add(CompressionStrategy(0.7f, 80))
            compressStrategies.add(CompressionStrategy(0.6f, 75))
            compressStrategies.add(CompressionStrategy(0.5f, 70))

            var compressSuccess = false
            outputStream = ByteArrayOutputStream()
            var finalStrategy: CompressionStrategy? = null

            for ((index, strategy) in compressStrategies.withIndex()) {
                // Clearing the buffer first keeps each attempt's bytes from being appended to the
                // previous attempt's output.
                outputStream.reset()

                val targetQuality = strategy.quality
                val scaleRatio = strategy.scaleRatio

                // 如果需要缩放
                val bitmapToCompress = if (scaleRatio < 1.0f) {
                    // Dimensions are truncated, so a 6000x4000 image at 0.9 becomes 5400x3600.
                    val newWidth = (originalWidth * scaleRatio).toInt()
                    val newHeight = (originalHeight * scaleRatio).toInt()

                    LogUtils.debug(
                        "ImageMergeUtil",
                        "尝试缩放: ${scaleRatio}x (${newWidth}x${newHeight}), 质量=$targetQuality"
                    )

                    // In the 24 MP case, 0.8x/85 is followed by 0.8x/80. The second attempt reuses
                    // the same bitmap instead of scaling again.
                    if (scaledBitmap == null || scaledBitmap.width != newWidth || scaledBitmap.height != newHeight) {
                        scaledBitmap?.recycle()
                        try {
                            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true)
                        } catch (e: Exception) {
                            LogUtils.warn("ImageMergeUtil", "缩放失败: ${e.message}")
                            // A failed scale skips only this strategy. If it was the last one, the
                            // buffer stays empty and the method returns Failure.
                            continue
                        }
                    }
                    scaledBitmap!!
                } else {
                    LogUtils.debug(
                        "ImageMergeUtil",
                        "尝试压缩: 原始尺寸, 质量=$targetQuality"
                    )
                    sourceBitmap
                }

                val result = bitmapToCompress.compress(Bitmap.CompressFormat.JPEG, targetQuality, outputStream)

                if (result && outputStream.size() > 0) {
                    val compressedSize = outputStream.size().toLong()
                    val compressedSizeKB = compressedSize / 1024

                    // The loop stops at the first strategy whose output fits within 10 * 1024 *
                    // 1024 bytes.
                    if (compressedSize <= 10 * 1024 * 1024) {
                        LogUtils.debug(
                            "ImageMergeUtil",
                            "压缩成功且符合大小: ${compressedSizeKB}KB (策略: $strategy)"
                        )
                        compressSuccess = true
                        finalStrategy = strategy
                        break
                    } else {
                        LogUtils.warn(
                            "ImageMergeUtil",
                            "压缩成功但过大: ${compressedSizeKB}KB > 10MB (策略: $strategy)"
                        )
                        // Only the final strategy is accepted when oversized. Earlier oversized
                        // results are discarded by the next reset.
                        if (index == compressStrategies.lastIndex) {
                            LogUtils.warn("ImageMergeUtil", "已是最后策略，强制使用")
                            compressSuccess = true
                            finalStrategy = strategy
                        }
                    }
                } else {
                    LogUtils.warn(
                        "ImageMergeUtil",
                        "压缩失败: 缩放=${strategy.scaleRatio}x, 质量=$targetQuality"
                    )
                }
            }

            // The empty-buffer check also catches the case where the last attempt failed after an
            // earlier one had been discarded.
            if (!compressSuccess || outputStream.size() == 0) {
                LogUtils.error("ImageMergeUtil", "所有压缩策略均失败")
                return SaveResult.Failure(StringResources.getString(R.string.home_image_merge_too_large))
            }

            var finalImageBytes = outputStream.toByteArray()
            if (exifData != null) {
                try {
                    finalImageBytes = ExifUtils.copyExifToImage(finalImageBytes, exifData)
                    LogUtils.debug("ImageMergeUtil", "EXIF信息已写入到合并图片")
                } catch (e: Exception) {
                    // If the EXIF copy fails, the compressed bytes without EXIF are saved.
                    LogUtils.warn("ImageMergeUtil", "写入EXIF信息失败: ${e.message}")
                }
            }

            val mediaStoreUtils = MediaStoreUtils(context)
            // The name is unique to the millisecond of the call.
            val filename = "MomentStory_${System.currentTimeMillis()}.jpg"

            LogUtils.debug("ImageMergeUtil", "准备保存图片: ${finalImageBytes.size}字节")
            // The gallery write runs on the IO dispatcher, and its SaveResult is returned
            // unchanged.
            val result = withContext(Dispatchers.IO) {
                mediaStoreUtils.savePhotoToGallery(finalImageBytes, filename)
            }
            LogUtils.debug(
                "ImageMergeUtil",
                "图片保存结果: ${if (result is SaveResult.Success) "成功" else "失败"}"
            )

            result
        } catch (e: Exception) {
            LogUtils.error("ImageMergeUtil", "保存图片到相册失败: ${e.message}")
            // A null exception message is formatted as an empty reason.
            SaveResult.Failure(StringResources.getString(R.string.home_save_failed_with_reason, e.message ?: ""))
        } finally {
            // This runs on success, failure and early return alike.
            outputStream?.let {
                DensityUtils.safeClose(it)
            }
            scaledBitmap?.recycle()
        }
    }
}
