/*
 * Turns a Bitmap into JPEG bytes that try to stay under a byte limit for sharing. compressForShare
 * first shrinks the bitmap using a 4-bytes-per-pixel size estimate, then runs the quality loop.
 * compressForThumb can centre-crop to a square and resize to a fixed edge before the same loop.
 * Both run on the IO dispatcher and return null on any exception. The result can still be over the
 * limit, because the loop stops at the lowest quality.
 */
package pycl

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片压缩工具类
 * 
 * 用于处理微信分享时图片大小不能超过32KB的限制
 */
object ImageCompressor {
    
    /**
     * Default limit for compressForShare; it is both the pixel-estimate budget in scaleDownBitmap
     * and the JPEG size target.
     */
    private const val MAX_IMAGE_SIZE_BYTES = 1024 * 1024 // 默认1MB限制
    /**
     * Qualities tried are 90, 80, … 10, which makes at most nine compress passes.
     */
    private const val MAX_QUALITY = 90
    private const val MIN_QUALITY = 10
    private const val QUALITY_STEP = 10
    /**
     * 微信缩略图最大允许大小（字节）。
     * 默认 32 KB，对应常规分享图片的缩略图限制。
     */
    const val MAX_THUMB_SIZE_BYTES_DEFAULT = 32 * 1024

    /**
     * 微信小程序 `miniProgram.thumbData` 最大允许大小（字节）。
     * 小程序场景使用 128 KB 的阈值进行压缩。
     */
    const val MAX_THUMB_SIZE_BYTES_MINI_PROGRAM = 128 * 1024
    
    /**
     * 压缩Bitmap为ByteArray，尽量使大小不超过指定限制
     * 
     * @param bitmap 要压缩的Bitmap
     * @param maxSizeBytes 最大允许的字节数
     * @return 压缩后的ByteArray，可能为null表示压缩失败
     */
    suspend fun compressForShare(
        bitmap: Bitmap,
        maxSizeBytes: Int = MAX_IMAGE_SIZE_BYTES
    ): ByteArray? = withContext(Dispatchers.IO) {
        try {
            // 像素数据过大时先按比例缩小
            val scaledBitmap = scaleDownBitmap(bitmap, maxSizeBytes)
            
            // 逐级降低质量进行压缩
            compressByQuality(scaledBitmap, maxSizeBytes)
            
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 压缩Bitmap用于缩略图，尽量使大小不超过 [maxThumbSize]
     * 
     * @param bitmap 要压缩的Bitmap
     * @param targetSize 目标边长，为null时不缩放
     * @param mode 缩放策略
     * @param maxThumbSize 缩略图最大允许字节数（默认 32KB，可自定义以适配特殊场景）
     * @return 压缩后的ByteArray，可能为null表示压缩失败
     */
    suspend fun compressForThumb(
        bitmap: Bitmap,
        targetSize: Int? = 100,
        mode: ShareImageOptions = ShareImageOptions.SCALE,
        maxThumbSize: Int = MAX_THUMB_SIZE_BYTES_DEFAULT
    ): ByteArray? = withContext(Dispatchers.IO) {
        try {
            // 首先裁剪并缩放到合适的尺寸
            val source = if (mode == ShareImageOptions.CROP) cropCenterToSquare(bitmap) else bitmap
            // The same targetSize is used for width and height, so in SCALE mode a 200x100 source
            // becomes 100x100 and its aspect ratio is not kept.
            val resizedBitmap = if (targetSize != null) scaleBitmap(source, targetSize, targetSize) else source
            
            // 然后压缩到限制以内
            compressByQuality(resizedBitmap, maxThumbSize)
            
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 从最高质量开始逐级降低JPEG质量，直到不超过限制或达到最低质量，返回最后一次的结果
     */
    internal fun compressByQuality(bitmap: Bitmap, maxSizeBytes: Int): ByteArray {
        var quality = MAX_QUALITY
        var data: ByteArray
        do {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            data = outputStream.toByteArray()
            // The step comes after compressing, so the loop condition checks whether the next
            // quality is still allowed. After the pass at 10, quality becomes 0 and the loop ends.
            quality -= QUALITY_STEP
        } while (data.size > maxSizeBytes && quality >= MIN_QUALITY)
        // This is the last attempt, even when it is still larger than maxSizeBytes.
        return data
    }
    
    /**
     * 从中心裁剪为正方形
     */
    private fun cropCenterToSquare(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        if (width == height) {
            return bitmap
        }
        val size = min(width, height)
        // The offsets centre the square; a 300x200 bitmap gives size 200 and starts at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size)
    }
    
    /**
     * 缩放到指定尺寸，尺寸相同时返回原图
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
    
    /**
     * 按 ARGB_8888 估算的像素字节数超过限制时等比缩小，边长不小于100
     */
    internal fun scaleDownBitmap(bitmap: Bitmap, maxSizeBytes: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The estimate assumes 4 bytes per pixel, whatever the bitmap's real config is.
        val byteCount = width * height * 4
        if (byteCount > maxSizeBytes) {
            // Area scales with the square of the edge ratio, hence the square root. For 1000x1000,
            // 4,000,000 bytes against 1,048,576 gives a ratio of 0.512, which yields 512x512,
            // exactly the limit.
            val ratio = sqrt(maxSizeBytes.toDouble() / byteCount)
            // The 100-pixel floor can leave the estimate above the limit, and it changes the
            // aspect ratio when only one side is clamped.
            val newWidth = (width * ratio).toInt().coerceAtLeast(100)
            val newHeight = (height * ratio).toInt().coerceAtLeast(100)
            if (bitmap.width != newWidth || bitmap.height != newHeight) {
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
        }
        return bitmap
    }
}
