package app.callerix

import camera.CameraFacing
import camera.FlashMode

/**
 * AI拍照页面状态
 */
data class CalleRixUiState(
    val hasCameraPermission: Boolean = false,
    val hasReadStoragePermission: Boolean = false,
    val albumImageUrl: String? = null,  // 相册图片地址
    val isAlbumImageLoadSuccess: Boolean = false,  // 相册图片加载是否成功
    val isShotButtonPressed: Boolean = false,
    val isShotButtonEnabled: Boolean = true,
    val isCapturing: Boolean = false,  // 拍照中
    val cameraFacingState: CameraFacing = CameraFacing.FACING_BACK,
    val backFlashMode: FlashMode = FlashMode.AUTO,
    val frontFlashMode: FlashMode = FlashMode.OFF,
    val cameraRotationAngle: Float = 0f,  // 相机预览旋转角度
    val pageEnterAnim: Boolean = false,  // 进入动画状态
    val isEnrichingToAiChat: Boolean = false,  // 拍照后进入AI对话的淡出状态
)
