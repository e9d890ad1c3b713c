/*
 * Receives CameraX's save result for a capture whose JPEG was written into an in-memory
 * ByteArrayOutputStream. A failure is turned into a localized message and passed to
 * resultCallback.delete. A success ignores the output results and launches ImageSaveDispatch in
 * the controller's lifecycle scope, so the processing is cancelled if that lifecycle is destroyed.
 */
package app.camera

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.lifecycle.lifecycleScope
import app.util2.StringResources
import camera.image.FileStore
import com.callelor.moment.common.StringResIds
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

/**
 * 相机保存拍照图片的回调处理类
 * <p>
 * 处理图片保存结果和图像变换：
 * 1. 回调通知捕获成功/失败结果
 * 2. 在后台线程异步执行图像变换和压缩
 * 3. 使用MediaStore API保存图片到相册
 */
internal class CameraSaveCallback(
    val captureController: CameraController2,
    val outputStream: ByteArrayOutputStream,
    val rotationDegrees: Int,
    val resultCallback: FileStore
) : ImageCapture.OnImageSavedCallback {
    /**
     * 图片保存失败时的回调处理
     * 将错误信息转换为用户友好的错误消息
     */
    override fun onError(exception: ImageCaptureException) {
        // 通过 delete 回调错误信息
        val errorMessage = when (exception.imageCaptureError) {
            // Each known CameraX error code maps to its own message. Any other code falls through
            // to the generic shot-failed message, which embeds the exception text or an empty
            // string.
            ImageCapture.ERROR_UNKNOWN -> StringResources.getString(StringResIds.common_unknown_error)
            ImageCapture.ERROR_FILE_IO -> StringResources.getString(StringResIds.common_camera_file_io_error)
            ImageCapture.ERROR_CAPTURE_FAILED -> StringResources.getString(StringResIds.common_camera_capture_failed)
            ImageCapture.ERROR_CAMERA_CLOSED -> StringResources.getString(StringResIds.common_camera_closed)
            ImageCapture.ERROR_INVALID_CAMERA -> StringResources.getString(StringResIds.common_camera_invalid)
            else -> StringResources.getString(StringResIds.common_camera_shot_failed, exception.message ?: "")
        }
        // The same FileStore carries both outcomes: delete reports failure here and in
        // ImageSaveCoroutine, while write delivers the processed image.
        resultCallback.delete(errorMessage)
    }

    /**
     * 图片保存成功时的回调处理
     * 所有耗时操作（图像变换、压缩等）都在IO线程完成
     */
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // 在 lifecycleScope 中启动协程，在IO线程上处理所有图像操作
        val scope = captureController.lifecycleOwner.lifecycleScope
        // launch returns at once, so the camera's callback thread is not held during processing;
        // the stream is closed later in ImageSaveCoroutine's finally block.
        scope.launch {
            // 切换到 IO 线程处理图片（包含变换、压缩、保存等耗时操作）
            ImageSaveDispatch(outputStream, rotationDegrees, captureController, resultCallback)
        }
    }
}
