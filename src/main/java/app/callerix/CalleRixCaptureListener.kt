/*
 * Receives camera capture results as a FileStore and turns them into view-model state. A written
 * photo becomes an ImageData that is published to _imageData; the shutter is then re-enabled with
 * the fade-out flag set, and the navigation callback is fired. A failed capture only logs and
 * re-enables the shutter. Camera facing and flash callbacks also write straight into the view
 * model's _uiState, so this listener and CalleRixViewModel share that state.
 */
package app.callerix

import app.wellevex.ImageSource
import camera.CameraFacing
import camera.FlashMode
import camera.image.FileStore
import camera.image.ImageParam
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import com.callelor.moment.home.page.data.ImageType
import kotlinx.coroutines.flow.update
import lacp.AppLogger

class CalleRixCaptureListener(
    private val viewModel: CalleRixViewModel
) : FileStore {

    override fun discard(uri: String) {
    }

    /**
     * A null path does nothing at all: no image is published, no state changes and no navigation
     * happens.
     */
    override fun write(path: String?, byteArray: ByteArray, imageParam: ImageParam) {
        path?.let {
            // 根据实际长宽计算比例，如果高度为0则使用默认比例
            val aspectRatio = if (imageParam.height > 0) {
                // A 3000×4000 capture gives 0.75; a height of 0 or less falls back to 9/16, which
                // is 0.5625.
                imageParam.width.toFloat() / imageParam.height.toFloat()
            } else {
                9f / 16f
            }

            val captureFrom: String = ImageSource.TYPE_CAMERA.value
            // 取第一个主题色作为背景色
            val primaryColor: Int? = imageParam.themeColors.firstOrNull()

            val newImageData = ImageData(
                type = ImageType.TYPE_CACHE,
                // 用于本地显示图片
                path = it,
                renderInfo = ImageRenderInfo(
                    aspectRatio = aspectRatio,
                    backgroundGradientColors = imageParam.themeColors,
                    backgroundColor = primaryColor
                ),
                photoSource = captureFrom,
                exifData = imageParam.exifData
            )
            // 拍照成功后直接跳转到全局AI对话页面

            viewModel._imageData.update { newImageData }
            // 拍照完成：恢复快门并淡出照片后进入AI对话
            viewModel._uiState.update { it.copy(isShotButtonEnabled = true, isCapturing = false, isEnrichingToAiChat = true) }
            // 直接调用导航回调
            viewModel.onNavigateToGlobalZenroBex?.invoke(newImageData)

        }
    }

    override fun delete(errMsg: String) {
        // A failed capture is logged and gives the shutter back, so the user can shoot again.
        AppLogger.logWTF(errMsg, "CalleRixViewModel")
        viewModel._uiState.update { it.copy(isShotButtonEnabled = true, isCapturing = false) }
    }

    /**
     * 相机初始化、切换及切换失败回退时同步页面的朝向
     */
    fun onCameraInit(facing: CameraFacing) = viewModel.handleCameraSwitchStateChange(facing)

    /**
     * oldFacing is ignored. All four camera callbacks go through the same handler, which acts only
     * when the facing differs from the stored one.
     */
    fun onCameraSwitched(oldFacing: CameraFacing, newFacing: CameraFacing) = viewModel.handleCameraSwitchStateChange(newFacing)

    fun onCameraSwitchSuccess(facing: CameraFacing) = viewModel.handleCameraSwitchStateChange(facing)

    fun onCameraSwitchFailed(facing: CameraFacing) = viewModel.handleCameraSwitchStateChange(facing)

    /**
     * 闪光灯选择回调
     */
    fun onFlashModeSelected(flashMode: FlashMode) {
        // The mode is stored for whichever camera is current, so each camera keeps its own
        // setting: front defaults to OFF and back to AUTO.
        if (viewModel.uiState.value.cameraFacingState == CameraFacing.FACING_FRONT) {
            viewModel._uiState.update {
                it.copy(frontFlashMode = flashMode)
            }
        } else {
            viewModel._uiState.update {
                it.copy(backFlashMode = flashMode)
            }
        }
    }
}
