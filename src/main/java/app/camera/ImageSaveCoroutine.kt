/*
 * Turns the captured JPEG bytes into an oriented, optionally mirrored and scaled JPEG, then
 * reports and stores it while running on a boosted-priority thread. It first hands the image to
 * resultCallback.write on the main thread. Only after that does it try the gallery write. Any
 * exception, and a missing storage permission, is reported through resultCallback.delete. The
 * stream is closed and the thread priority restored in finally.
 */
package app.camera

import android.graphics.BitmapFactory
import android.os.Process
import app.image.ExifUtils
import image.ImageUtils
import ioutil.safeClose
import lacp.AppLogger
import app.palette.ContrastColors
import app.config4.ThreadPriorityConfig
import app.util2.StringResources
import camera.CameraFacing
import camera.image.FileStore
import camera.image.ImageParam
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import image.cache.ImageCache
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片保存协程：执行图片压缩、分析与回调通知
 *
 * 核心流程：
 * 1. 设置当前线程优先级为 Big Cluster + nice=-19
 * 2. 获取 JPEG 字节数组
 * 3. 提取 EXIF 元数据
 * 4. 根据旋转角度进行图像变换（旋转/翻转/缩放/质量压缩）
 * 5. 可选缓存
 * 6. 分析图像并提取主色调
 * 7. 主线程回调通知
 * 8. 写入相册（仅当 WRITE_STORAGE 权限已授予）
 * 9. 释放资源
 *
 * @param outputStream 原始 JPEG 字节流
 * @param rotationDegrees 相对于自然方向的顺时针旋转角度（用于选择方向变换）
 * @param captureController 相机控制器引用（用于写入相册、判断前后置）
 * @param resultCallback 结果回调接口
 */
internal suspend fun CoroutineScope.ImageSaveCoroutine(
    outputStream: ByteArrayOutputStream,
    rotationDegrees: Int,
    captureController: CameraController2,
    resultCallback: FileStore
) {
    // The thread id and the prior priority are read before boosting so that finally can return
    // this pooled IO thread to its earlier priority.
    val boostedTid = Process.myTid()
    val previousPriority = Process.getThreadPriority(boostedTid)
    try {
        // 第一步：设置当前线程优先级，确保图像处理时使用高性能 CPU 资源
        // 使用Big Cluster确保图像处理时的性能，使用nice值获得最高线程优先级
        ThreadPriorityConfig.setBigClusterPriority()

        // 第二步：获取原始字节流
        var imageBytes = outputStream.toByteArray()
        // 提取EXIF数据用于生成ImageParam
        val extractedExif = ExifUtils.extractExifFromBytes(imageBytes)
        // 根据旋转角度处理图片方向，180/270 度在此基础上再旋转 180 度
        val processedBytes = when (rotationDegrees) {
            // Every branch re-encodes at quality 75. For example, 270 is two turns of 90 and then
            // 180, and 180 applies the EXIF orientation before turning. Any value outside the four
            // cases uses the same path as 0.
            0 -> ImageUtils.applyExifRotation(imageBytes, 75)
            90 -> ImageUtils.rotateImage(imageBytes, 90, 75)
            180 -> ImageUtils.rotateImage(ImageUtils.applyExifRotation(imageBytes, 75), 180, 75)
            270 -> ImageUtils.rotateImage(ImageUtils.rotateImage(imageBytes, 90, 75), 180, 75)
            else -> ImageUtils.applyExifRotation(imageBytes, 75)
        }


        // 检测图片亮度，如果颜色过暗则不进行缩放
        val imageBrightness = ImageUtils.measureBrightness(processedBytes)

        // 前置摄像头需要根据亮度决定是否进行缩放
        val finalImageBytes = when {
            // 前置摄像头 + 暗图：不缩放，但需要镜像翻转
            captureController.cameraFacing == CameraFacing.FACING_FRONT && imageBrightness < 5.0f -> {
                // Front-camera images are mirrored in both brightness cases, and a brightness
                // below 5.0 only skips the scaling. For example, a front image at 3.2 is flipped
                // only, while a rear image at 3.2 is kept as processed.
                ImageUtils.flipImageHorizontally(processedBytes, 75)
            }
            // 前置摄像头 + 亮图：缩放 + 镜像翻转
            captureController.cameraFacing == CameraFacing.FACING_FRONT && imageBrightness >= 5.0f -> {
                val scaledBytes = ImageUtils.scaleImageToFitSize(
                    imageBytes = processedBytes,
                    quality = 75
                )
                ImageUtils.flipImageHorizontally(scaledBytes, 75)
            }
            // 后置摄像头 + 亮图：正常缩放
            imageBrightness >= 5.0f -> {
                // Only rear-camera images reach this branch, because both front-camera cases are
                // matched above.
                ImageUtils.scaleImageToFitSize(
                    imageBytes = processedBytes,
                    quality = 75
                )
            }
            // 后置摄像头 + 暗图：不缩放
            else -> {
                processedBytes
            }
        }

        // 最终使用处理后的字节数组
        imageBytes = finalImageBytes

        // 从变换后的 JPEG 字节数组中读取实际尺寸
        val bitmapOptions = BitmapFactory.Options()
        // A bounds-only decode reads the final width and height without allocating pixels, so
        // ImageParam reflects the rotation and scaling.
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, bitmapOptions)

        // 第三步：可选地将图片保存到缓存
        var cacheKey: String? = null
        if (captureController.captureSettings.saveToCache) {
            // The entry is stored before write is called, so a non-null key passed to the callback
            // already has its bytes in the cache.
            cacheKey =
                "cache_${System.currentTimeMillis()}_${this.hashCode()}.jpg"
            ImageCache.putCachedBytes(cacheKey, imageBytes)
        }
        // 第四步：解码 EXIF 变换后的图片并提取主色调
        val photo = BitmapFactory.decodeByteArray(
            imageBytes, 0, imageBytes.size
        )
        // 第五步：切换到主线程，执行回调通知相机完成捕获
        val paramColors = if (photo != null) ContrastColors.extractAndroidColorsFromBitmap(photo, 2)
        else emptyList<Int>()

        // 创建ImageParam对象
        val imageParam = ImageParam(
            width = bitmapOptions.outWidth,
            height = bitmapOptions.outHeight,
            themeColors = paramColors,
            exifData = extractedExif // 使用提取的 EXIF 数据
        )

        // write runs before the permission check, so the caller gets the image even when the
        // gallery save is skipped.
        withContext(Dispatchers.Main) {
            resultCallback.write(cacheKey, imageBytes, imageParam)
        }

        // 第六步：检查写入权限，缺失时返回结果（跳过相册写入）
        if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
            // In this case delete follows a successful write. The early return still passes
            // through finally.
            withContext(Dispatchers.Main) {
                resultCallback.delete(StringResources.getString(StringResIds.common_camera_save_no_permission))
            }
            return
        }

        // 第七步：写入系统相册
        var saveUri = captureController.mediaStoreUtils.savePhotoToGallery(imageBytes)
        // 第八步：回到主线程处理最终保存结果
        withContext(Dispatchers.Main) {
            SaveResultHandler(saveUri, resultCallback).handle()
        }
    } catch (e: Exception) {
        AppLogger.getLogWTF(e)
        // 保存出错，切换到主线程通知调用者
        withContext(Dispatchers.Main) {
            // An exception thrown after write has run also ends here, so delete can follow a
            // delivered image.
            resultCallback.delete(e.message ?: "")
        }
    } finally {
        // 清理流资源
        outputStream.safeClose()
        // runCatching prevents a failure to restore the priority from replacing the result or the
        // exception.
        runCatching { Process.setThreadPriority(boostedTid, previousPriority) }
    }
}
