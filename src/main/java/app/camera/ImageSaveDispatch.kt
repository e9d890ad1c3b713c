package app.camera

import camera.image.FileStore
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片保存调度：在 IO 调度器上启动保存协程
 *
 * @param outputStream 原始 JPEG 字节流
 * @param rotationDegrees 相对于自然方向的旋转角度
 * @param captureController 相机控制器引用
 * @param resultCallback 结果回调接口
 */
internal suspend fun CoroutineScope.ImageSaveDispatch(
    outputStream: ByteArrayOutputStream,
    rotationDegrees: Int,
    captureController: CameraController2,
    resultCallback: FileStore
) {
    // 切换到 IO 线程执行图片处理（压缩、存储等耗时操作）
    withContext(Dispatchers.IO) {
        // All image work, including decoding and the gallery write, runs on IO. Only the callbacks
        // inside move back to Main.
        ImageSaveCoroutine(outputStream, rotationDegrees, captureController, resultCallback)
    }
}
