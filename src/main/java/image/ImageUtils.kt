/*
 * Re-encodes image byte arrays as JPEG after pixel work on Android bitmaps. The work covers
 * turning pixels to match the EXIF orientation tag, mirroring, user rotation, downscaling and
 * RGB_565 re-encoding, and the object also has helpers for quality estimation, brightness and a
 * Coil request. Most byte-level methods follow one path: read the orientation tag from a stream
 * over the bytes, decode with BitmapFactory (which leaves the tag unapplied), build a transformed
 * bitmap with a Matrix, recycle each bitmap once it is superseded, then compress to JPEG, which
 * writes no EXIF. When decoding fails or an Exception is thrown, these methods return the input
 * array itself. The object holds no state, and estimateJpegQuality and applyOrientationMatrix are
 * shared by the other methods.
 */
package image

import androidx.exifinterface.media.ExifInterface
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Size
import coil3.size.SizeResolver
import com.callelor.moment.common.BaseApplication
import kqus.ScreenUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import lacp.AppLogger

object ImageUtils {
    /**
     * 根据EXIF方向信息旋转图片像素，使视觉效果正确
     * 旋转像素后去除EXIF方向信息
     * @param imageBytes 原始图片字节数组
     * @param quality JPEG压缩质量
     * @return 旋转后的图片字节数组
     */
    fun applyExifRotation(imageBytes: ByteArray, quality: Int = 85): ByteArray {
        // 读取 EXIF 方向信息
        val inputStream = ByteArrayInputStream(imageBytes)
        // The tag is read from its own stream. If ExifInterface throws on these bytes, the method
        // carries on as though the image were upright.
        val rotation = try {
            inputStream.use { stream ->
                ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }

        return try {
            // 解码为 Bitmap
            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size
            ) ?: return imageBytes

            // Only the three pure rotations turn pixels here. Mirrored tags such as
            // FLIP_HORIZONTAL fall to else, keep their stored layout, and still lose the tag on
            // re-encode.
            val rotatedBitmap = when (rotation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    val matrix = android.graphics.Matrix().apply { postRotate(90f) }
                    // A 90° turn swaps the dimensions, so a 4000x3000 bitmap becomes 3000x4000.
                    // filter=true smooths the resampling.
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    val matrix = android.graphics.Matrix().apply { postRotate(180f) }
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    val matrix = android.graphics.Matrix().apply { postRotate(270f) }
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                else -> originalBitmap // ORIENTATION_NORMAL 或其他情况不需要旋转
            }

            // createBitmap may hand back the source itself, so the original is recycled only when
            // a distinct bitmap was made. Otherwise the compress below would work on a recycled
            // bitmap.
            if (rotatedBitmap !== originalBitmap) {
                originalBitmap.recycle()
            }

            // 压缩为JPEG并返回（不保留EXIF，因为已经通过像素旋转正确了）
            java.io.ByteArrayOutputStream().use { outputStream ->
                rotatedBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, outputStream)
                // Recycling before toByteArray is fine here because the encoded JPEG is already
                // held in the stream.
                rotatedBitmap.recycle()
                outputStream.toByteArray()
            }
        } catch (e: Exception) {
            imageBytes // 发生异常时返回原始字节
        }
    }

    /**
     * 清除 JPEG 文件的 EXIF Orientation，同时压缩图片像素
     * 保持像素顺序不变，不做旋转——只是把 orientation 告诉显示器的"说明书"拿掉，
     * 而像素本身的"排列方向"维持原样。
     *
     * 步骤：
     * 1. 解码像素（不应用 EXIF）
     * 2. 重新压缩为 JPEG（不写入 EXIF）
     * → 最终文件不含 Orientation
     *
     * @param imageBytes 原始图片字节数组（源文件）
     * @param quality JPEG 压缩质量
     * @return 处理后的图片字节数组
     */
    fun clearExifOrientation(imageBytes: ByteArray, quality: Int = 85): ByteArray {
        // No tag is read, so stored pixels keep their layout. A photo tagged ROTATE_90 will show
        // sideways after this call, because the new JPEG has no tag left to turn it.
        return try {
            // 1. 解码像素（不应用 EXIF，保持原始像素排列）
            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size
            ) ?: return imageBytes

            // 2. 压缩为 JPEG（不写入 EXIF → orientation 被清除）
            val outputStream = ByteArrayOutputStream()
            originalBitmap.compress(
                android.graphics.Bitmap.CompressFormat.JPEG,
                quality,
                outputStream
            )
            // The bitmap is recycled only after compress, since compress needs its pixels.
            originalBitmap.recycle()
            outputStream.toByteArray()
        } catch (e: Exception) {
            imageBytes // 发生异常时返回原始字节
        }
    }

    /**
     * 水平翻转图片
     * 流程：先根据 EXIF 方向旋转像素到正确状态，再水平翻转，最后压缩去除 EXIF
     * @param imageBytes 原始图片字节数组
     * @param quality JPEG 压缩质量
     * @return 翻转后的图片字节数组
     */
    fun flipImageHorizontally(imageBytes: ByteArray, quality: Int = 85): ByteArray {
        // 1. 读取 EXIF 方向信息
        val rotation = try {
            ByteArrayInputStream(imageBytes).use { stream ->
                ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }

        return try {
            // 2. 解码为 Bitmap（不应用 EXIF，保持原始像素）
            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size
            ) ?: return imageBytes

            // All eight EXIF orientations, mirrored ones included, are normalized first, so the
            // flip below mirrors the image as viewers showed it.
            val step1 = applyOrientationMatrix(originalBitmap, rotation)
            if (step1 !== originalBitmap) originalBitmap.recycle()

            val flipMatrix = android.graphics.Matrix().apply {
                // Scaling x by -1 around the center mirrors left to right in place. For a
                // 3000-wide bitmap the pivot is 1500, so x=0 maps to 3000 and x=3000 to 0, and the
                // size stays the same.
                postScale(-1f, 1f, step1.width / 2f, step1.height / 2f)
            }
            val flippedBitmap = android.graphics.Bitmap.createBitmap(
                step1, 0, 0, step1.width, step1.height, flipMatrix, true
            )
            // step1 is recycled only once a separate flipped bitmap exists.
            if (flippedBitmap !== step1) step1.recycle()

            // 3. 压缩为 JPEG（不写入 EXIF → orientation 被清除，无需再次校正）
            val outputStream = ByteArrayOutputStream()
            flippedBitmap.compress(
                android.graphics.Bitmap.CompressFormat.JPEG,
                quality,
                outputStream
            )
            flippedBitmap.recycle()
            outputStream.toByteArray()
        } catch (e: Exception) {
            // The failure is logged before the untouched input is returned.
            AppLogger.getLogWTF(e)
            imageBytes // 发生异常时返回原始字节
        }
    }

    /**
     * 强制使用RGB_565格式压缩图片
     * 不旋转像素，EXIF方向信息仅用于日志
     * @param imageBytes 原始图片字节数组
     * @param quality JPEG压缩质量
     * @return 压缩后的图片字节数组
     */
    fun forceCompressWithRgb565(imageBytes: ByteArray, quality: Int = 85): ByteArray {
        // The quality argument acts only as an upper bound. With quality 85 and a density estimate
        // of 55, the JPEG is written at 55.
        val estimatedQuality = estimateJpegQuality(quality, imageBytes)
        // 先读取 EXIF 方向信息（仅用于日志）
        val inputStream = ByteArrayInputStream(imageBytes)
        // The tag feeds only the log line below. Pixels are not turned, and the re-encoded JPEG
        // carries no tag.
        val exifOrientation = try {
            inputStream.use { stream ->
                ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }

        return try {
            val options = android.graphics.BitmapFactory.Options().apply {
                // RGB_565 drops alpha and stores 2 bytes per pixel instead of 4. It is only a
                // preference, so the decoder may return another config, which the copy below
                // handles.
                inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
                inJustDecodeBounds = false
            }

            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size,
                options
            ) ?: return imageBytes

            // 确保位图使用RGB_565格式
            val rgbBitmap = if (originalBitmap.config != android.graphics.Bitmap.Config.RGB_565) {
                // The decoded bitmap is recycled right after the RGB_565 copy exists, so both are
                // held only briefly.
                val newBitmap = originalBitmap.copy(android.graphics.Bitmap.Config.RGB_565, false)
                originalBitmap.recycle()
                newBitmap
            } else {
                originalBitmap
            }

            // Compression happens before recycle, and the bytes are taken from the stream
            // afterwards.
            val compressedBytes = java.io.ByteArrayOutputStream().use { outputStream ->
                rgbBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, estimatedQuality, outputStream)
                rgbBitmap.recycle()
                outputStream.toByteArray()
            }

            AppLogger.logWTF("RGB_565强制压缩: 方向${exifOrientation} -> 像素旋转已应用，EXIF已清除", "RGB565Compress")
            compressedBytes
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            imageBytes
        }
    }

    // 获取通用ImageRequestBuilder配置
    fun getCommonImageRequest(data: Any?, size: Size = Size.ORIGINAL): ImageRequest {
        val context = BaseApplication.getInstance()

        // Memory and disk caching are both on. SizeResolver fixes the target size, so the default
        // Size.ORIGINAL loads the image at its own dimensions instead of sizing it to a view.
        // Crossfade is off, so the image appears without a fade.
        return ImageRequest.Builder(context).apply {
            data(data)
            memoryCachePolicy(CachePolicy.ENABLED)
            diskCachePolicy(CachePolicy.ENABLED)
            size(SizeResolver(size))
        }.crossfade(false).build()
    }

    /**
     * 估算图片大小（MB）
     * 
     * @param imageBytes 图片字节数组
     * @return 图片大小（MB）
     */
    fun imageSizeMb(imageBytes: ByteArray): Float {
        // Binary megabytes are used: 2,097,152 bytes gives 2.0, and 1,000,000 bytes gives about
        // 0.95.
        return imageBytes.size / 1024f / 1024f
    }

    /**
     * 估算JPEG压缩质量
     * 
     * @param maxQuality 最大质量
     * @param originalImageBytes 原始图片字节数组
     * @return 估算质量与最大质量中的较小值
     */
    fun estimateJpegQuality(maxQuality: Int, originalImageBytes: ByteArray): Int {
        // This default stays when the bounds are not positive (undecodable bytes) or when the
        // estimate throws.
        var estimatedQuality = 85
        
        try {
            val options = android.graphics.BitmapFactory.Options().apply {
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // it stays cheap for large images.
                inJustDecodeBounds = true
            }
            android.graphics.BitmapFactory.decodeByteArray(
                originalImageBytes,
                0,
                originalImageBytes.size,
                options
            )
            
            val width = options.outWidth
            val height = options.outHeight
            // Integer division means a file under 1024 bytes counts as 0 KB, which gives density 0
            // and the lowest band, 35.
            val fileSizeKB = originalImageBytes.size / 1024
            
            if (width > 0 && height > 0) {
                val megapixels = (width * height) / 1_000_000.0
                // Density is kilobytes per megapixel. A 4000x3000 image (12 MP) of 2,400,000 bytes
                // is 2343 KB, so its density is about 195.
                val density = fileSizeKB / megapixels
                
                // Bands are checked top-down and the first match wins. Density 195 gives 75, and a
                // density of exactly 300 gives 85, not 95.
                var quality = when {
                    density > 300 -> 95
                    density > 200 -> 85
                    density > 120 -> 75
                    density > 80 -> 65
                    density > 50 -> 55
                    density > 30 -> 45
                    else -> 35
                }
                
                quality = quality.coerceIn(1, 100)
                
                val decimalFormat = java.text.DecimalFormat().apply {
                    maximumFractionDigits = 2
                }
                
                AppLogger.logWTF(
                    "估算图片质量: ${width}x$height, ${fileSizeKB}KB, " +
                    "${decimalFormat.format(megapixels)}MP -> 质量$quality",
                    "ImageQuality"
                )
                estimatedQuality = quality
            }
        } catch (e: Exception) {
            AppLogger.logWTF("估算图片质量失败: ${e.message}", "ImageQuality")
        }

        // The result never exceeds maxQuality. An estimate of 95 against 85 yields 85, while an
        // estimate of 75 yields 75 and logs the reduction below.
        val finalQuality = minOf(maxQuality, estimatedQuality)
        
        // A log line is written only when the estimate actually lowered the requested quality.
        if (finalQuality < maxQuality) {
            AppLogger.logWTF(
                "调整压缩质量: 请求$maxQuality -> 实际$finalQuality (原始质量$estimatedQuality)",
                "ImageQuality"
            )
        }
        
        return finalQuality
    }

    /**
     * 应用EXIF方向旋转矩阵
     * 根据EXIF方向标签返回正确方向的Bitmap
     * 
     * @param originalBitmap 原始Bitmap
     * @param orientation EXIF方向标签 (1=正常, 3=180度, 6=90度, 8=270度等)
     * @return 正确方向的Bitmap
     */
    fun applyOrientationMatrix(
        originalBitmap: android.graphics.Bitmap,
        orientation: Int
    ): android.graphics.Bitmap {
        val matrix = android.graphics.Matrix()
        
        // NORMAL and any unlisted value, UNDEFINED included, return the input bitmap itself
        // without a copy. Callers therefore compare by identity before recycling the original.
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {
                return originalBitmap
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270f)
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.postScale(1f, -1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // TRANSPOSE is a 90° turn followed by a horizontal mirror. postScale runs after
                // the rotation because post-concatenation appends to the matrix.
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                // TRANSVERSE is a -90° turn, then the same horizontal mirror.
                matrix.postRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            else -> {
                return originalBitmap
            }
        }
        
        return try {
            // createBitmap shifts the transformed bounds back to the origin, so a rotation or
            // mirror about (0,0) still lands inside the new bitmap.
            val rotatedBitmap = android.graphics.Bitmap.createBitmap(
                originalBitmap,
                0,
                0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true
            )
            if (rotatedBitmap != originalBitmap) {
                rotatedBitmap
            } else {
                originalBitmap
            }
        } catch (e: Exception) {
            // On failure the input comes back untransformed, so the caller recycles nothing extra
            // and the image keeps its stored orientation.
            AppLogger.getLogWTF(e)
            originalBitmap
        }
    }

    /**
     * 按指定角度旋转图片字节数组
     * 根据EXIF方向先校正，然后再按用户指定的角度旋转
     * @param imageBytes 原始图片字节数组
     * @param degrees 旋转角度
     * @param quality JPEG压缩质量
     * @return 旋转后的图片字节数组
     */
    fun rotateImage(imageBytes: ByteArray, degrees: Int, quality: Int = 85): ByteArray {
        AppLogger.logWTF("🔄 rotateImage 开始: degrees=$degrees", "ImageRotation")
        
        // 标准化角度到0-360范围
        val normalizedDegrees = ((degrees % 360) + 360) % 360
        
        // 如果角度为0，不需要旋转
        if (normalizedDegrees == 0) {
            AppLogger.logWTF("🔄 标准化后角度为0，不需要旋转", "ImageRotation")
            return imageBytes
        }
        
        // 先解码原始图片（不按EXIF校正）
        val decodeOptions = android.graphics.BitmapFactory.Options()
        
        // 获取 EXIF 方向信息
        val exifOrientation = try {
            ByteArrayInputStream(imageBytes).use { stream ->
                ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        
        return try {
            AppLogger.logWTF("🔄 输入图片EXIF: $exifOrientation", "ImageRotation")
            
            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size,
                decodeOptions
            ) ?: return imageBytes
            
            AppLogger.logWTF("🔄 解码后图片: ${originalBitmap.width}x${originalBitmap.height}", "ImageRotation")
            
            // 第一步：根据EXIF方向校正图片
            val correctedBitmap = if (exifOrientation != ExifInterface.ORIENTATION_NORMAL && 
                exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                val exifMatrix = android.graphics.Matrix()
                // Each listed tag maps to a single matrix operation. NORMAL and UNDEFINED skip
                // this block, so no copy is made for them.
                when (exifOrientation) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> exifMatrix.postScale(-1f, 1f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> exifMatrix.postRotate(180f)
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> exifMatrix.postScale(1f, -1f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> exifMatrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> exifMatrix.postRotate(270f)
                }
                val corrected = android.graphics.Bitmap.createBitmap(
                    originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, exifMatrix, true
                )
                if (corrected != originalBitmap) {
                    originalBitmap.recycle()
                }
                AppLogger.logWTF("🔄 应用EXIF后: ${corrected.width}x${corrected.height}", "ImageRotation")
                corrected
            } else {
                originalBitmap
            }
            
            // 第二步：再按用户指定的角度旋转
            val userRotationMatrix = android.graphics.Matrix().apply { postRotate(degrees.toFloat()) }
            val finalBitmap = android.graphics.Bitmap.createBitmap(
                correctedBitmap,
                0,
                0,
                correctedBitmap.width,
                correctedBitmap.height,
                userRotationMatrix,
                true
            )
            
            AppLogger.logWTF("🔄 最终旋转后: ${finalBitmap.width}x${finalBitmap.height}", "ImageRotation")
            
            // The corrected bitmap is freed once the final one is a distinct object.
            if (finalBitmap !== correctedBitmap) {
                correctedBitmap.recycle()
            }
            
            // 压缩为JPEG
            val outputStream = ByteArrayOutputStream()
            finalBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, outputStream)
            finalBitmap.recycle()
            val resultBytes = outputStream.toByteArray()
            
            AppLogger.logWTF("🔄 rotateImage 完成: 输出大小=${resultBytes.size} bytes", "ImageRotation")
            resultBytes
        } catch (e: Exception) {
            AppLogger.logWTF("🔄 rotateImage 失败: ${e.message}", "ImageRotation")
            AppLogger.getLogWTF(e)
            imageBytes
        }
    }

    /**
     * 缩放图片以适应最大尺寸
     * @param imageBytes 原始图片字节数组
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @param quality JPEG压缩质量
     * @return 缩放后的图片字节数组
     */
    fun scaleImageToFitSize(
        imageBytes: ByteArray,
        maxWidth: Int = ScreenUtils.screenWidth() * 2,
        maxHeight: Int = ScreenUtils.screenHeight() * 2,
        quality: Int = 85
    ): ByteArray {
        // The estimated quality is used only if the image ends up re-encoded below.
        val estimatedQuality = estimateJpegQuality(quality, imageBytes)
        val inputStream = ByteArrayInputStream(imageBytes)
        val exifOrientation = try {
            inputStream.use { stream ->
                ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }

        return try {
            // 解码原图（不按EXIF校正）
            val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size
            ) ?: return imageBytes

            // 根据EXIF方向校正图片
            val correctedBitmap = applyOrientationMatrix(originalBitmap, exifOrientation)
            // Same identity check as elsewhere, so no bitmap is recycled twice.
            if (correctedBitmap !== originalBitmap) {
                originalBitmap.recycle()
            }

            // 检查是否需要缩放
            val finalBitmap = if (correctedBitmap.width <= maxWidth && correctedBitmap.height <= maxHeight) {
                // 不需要缩放
                if (exifOrientation == ExifInterface.ORIENTATION_NORMAL || 
                    exifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                    correctedBitmap.recycle()
                    return imageBytes
                }
                correctedBitmap
            } else {
                // 需要缩放
                val scaleFactor = kotlin.math.min(
                    maxWidth.toFloat() / correctedBitmap.width,
                    maxHeight.toFloat() / correctedBitmap.height
                )
                // toInt truncates, so that example gives 2160x1620. Fractional sizes round down.
                val newWidth = (correctedBitmap.width * scaleFactor).toInt()
                val newHeight = (correctedBitmap.height * scaleFactor).toInt()
                
                // filter=true applies bilinear filtering, which matters when shrinking by large
                // factors.
                val scaledBitmap = android.graphics.Bitmap.createScaledBitmap(
                    correctedBitmap,
                    newWidth,
                    newHeight,
                    true
                )
                // createScaledBitmap can return the same bitmap when the size is unchanged, so the
                // source is recycled only when it differs.
                if (scaledBitmap != correctedBitmap) {
                    correctedBitmap.recycle()
                }
                scaledBitmap
            }

            val outputStream = ByteArrayOutputStream()
            // Both resized and merely reoriented bitmaps go through this one compress step, at the
            // estimated quality.
            finalBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, estimatedQuality, outputStream)
            finalBitmap.recycle()
            outputStream.toByteArray()
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            imageBytes
        }
    }

    /**
     * 计算图片平均亮度（0~255）
     * 以 1/8 采样解码，取每个像素亮度 0.299R + 0.587G + 0.114B 的平均值
     * @param imageBytes 图片字节数组
     * @return 平均亮度；无法解码时为 0
     */
    fun measureBrightness(imageBytes: ByteArray): Float {
        // inSampleSize 8 keeps roughly every eighth pixel in each direction. A 4000x3000 image is
        // read as about 500x375, which is 1/64 of the pixels.
        val options = android.graphics.BitmapFactory.Options().apply { inSampleSize = 8 }
        val bitmap = android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
            ?: return 0f
        // getPixels copies ARGB ints into this array, so the bitmap can be recycled before the
        // loop.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        bitmap.recycle()
        // Without this check, an empty pixel array would make the average NaN.
        if (pixels.isEmpty()) return 0f
        var sum = 0.0
        for (pixel in pixels) {
            // The weights sum to 1.0, so the result stays within 0 to 255: pure white gives 255
            // and pure red about 76.2. The alpha byte in the top 8 bits is ignored.
            sum += 0.299 * ((pixel shr 16) and 0xFF) + 0.587 * ((pixel shr 8) and 0xFF) + 0.114 * (pixel and 0xFF)
        }
        return (sum / pixels.size).toFloat()
    }
}
