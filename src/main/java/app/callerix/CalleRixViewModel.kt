package app.callerix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.PageRecorder
import app.camera.CameraController2
import app.content.type.SelroToInitParam
import app.content.type.createCustomEntranceInfo
import app.image.MediaStoreUtils
import camera.CameraFacing
import camera.FlashMode
import coil3.compose.AsyncImagePainter
import camera.switchCameraFacing
import camera.image.CameraContract
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * AI拍照VM
 *
 * 负责处理AI拍照相关的业务逻辑
 */
class CalleRixViewModel : ViewModel() {
    companion object {
        private const val TAG = "CalleRixViewModel"
    }
    // 相机预览控制器（用于控制相机）
    var previewController: CameraContract? = null

    // 入场参数
    var entranceInfo: SelroToInitParam = SelroToInitParam(
        source = "creator_camera",
        customEntranceInfo = "creation_main".createCustomEntranceInfo()
    )

    // 页面状态
    internal val _uiState: MutableStateFlow<CalleRixUiState> = MutableStateFlow(
        CalleRixUiState(
            hasCameraPermission = PermissionProxy.hasPermissions(PermissionType.CAMERA),
            hasReadStoragePermission = PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE),
        ),
    )
    /**
     * Read-only view for the UI; writes go through the internal _uiState, which the capture
     * listener and applyFlagUpdate also update.
     */
    val uiState: StateFlow<CalleRixUiState> = _uiState.asStateFlow()

    // 拍照结果
    internal val _imageData: MutableStateFlow<ImageData?> = MutableStateFlow(null)
    val imageData = _imageData.asStateFlow()

    // 关闭页面回调
    var onCloseRequest: (() -> Unit)? = null

    // 跳转到全局AI对话页面回调
    var onNavigateToGlobalZenroBex: ((ImageData) -> Unit)? = null

    /**
     * 刷新相机预览
     */
    fun updatePreview() {
        // The preview may start only with camera permission; without it the controller is released
        // instead.
        if (_uiState.value.hasCameraPermission) {
            // Only CameraController2 is handled; other CameraContract implementations are left
            // untouched.
            previewController?.let { controller ->
                if (controller is CameraController2 && !controller.isActive) {
                    // isActive is set only after startPreview, so repeated refreshes never start a
                    // second preview. previewView must hold a PreviewView here, or the cast
                    // throws.
                    controller.startCamera(controller.previewView)
                    controller.isActive = true
                }
            }
        } else {
            // 没有权限时释放相机资源
            previewController?.let { controller ->
                if (controller is CameraController2) {
                    controller.release()
                }
            }
        }
    }

    /**
     * 刷新权限状态
     */
    fun refreshPermissions() {
        val hasCameraPermission = PermissionProxy.hasPermissions(PermissionType.CAMERA)
        val hasStoragePermission = PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)
        // Both permissions are read first so the state changes in a single emission.
        _uiState.update {
            it.copy(
                hasCameraPermission = hasCameraPermission,
                hasReadStoragePermission = hasStoragePermission
            )
        }

        // 权限变更后更新相机预览
        updatePreview()

        // 刷新相册图片
        if (_uiState.value.hasReadStoragePermission) {
            // The album refresh runs on IO inside viewModelScope, so clearing the ViewModel
            // cancels it.
            viewModelScope.launch(Dispatchers.IO) {
                refreshAlbumImage()
            }
        }
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermission() {
        // Granted and denied both refresh state and then ask for storage if missing, so a camera
        // denial still leads to the storage prompt.
        PermissionUtil.requestCamera(
            onSuccess = {
                refreshPermissions()
                // 没有存储权限时继续申请
                if (!_uiState.value.hasReadStoragePermission) {
                    requestStoragePermission()
                }
            },
            onFailed = {
                refreshPermissions()
                // 没有存储权限时继续申请
                if (!_uiState.value.hasReadStoragePermission) {
                    requestStoragePermission()
                }
            }
        )
    }

    /**
     * 请求存储权限
     */
    fun requestStoragePermission() {
        // Either outcome re-reads the permissions, so the state follows the actual system result.
        PermissionUtil.requestStorage(
            onSuccess = { refreshPermissions() },
            onFailed = { refreshPermissions() }
        )
    }

    /**
     * 设置相册图片是否加载成功
     */
    fun setAlbumImageLoadSuccess(isSuccess: Boolean) {
        _uiState.update { it.copy(isAlbumImageLoadSuccess = isSuccess) }
    }

    fun setShotButtonPressed(pressed: Boolean) {
        _uiState.update { it.copy(isShotButtonPressed = pressed) }
    }

    /**
     * 切换前后摄像头时更新朝向，并将预览旋转 180 度
     */
    private fun handleCameraSwitchStateChange(cameraFacing: CameraFacing) {
        // The same facing leaves the angle unchanged. Each real switch adds 180 without wrapping,
        // giving 0, 180, 360, and so on.
        if (cameraFacing != _uiState.value.cameraFacingState) {
            _uiState.update {
                it.copy(
                    cameraFacingState = cameraFacing,
                    cameraRotationAngle = it.cameraRotationAngle + 180f
                )
            }
        }
    }

    /**
     * Created on first use with the application context.
     */
    private val mediaStoreUtils by lazy {
        MediaStoreUtils(BaseApplication.instance)
    }

    /**
     * 读取相册最新一张图片作为相册入口封面
     */
    private suspend fun refreshAlbumImage() {
        val latestPath = mediaStoreUtils.getLatestImagePath()
        _uiState.update { it.copy(albumImageUrl = latestPath) }
    }

    /**
     * 页面进入时绑定相机控制器与回调，并按当前状态初始化朝向和闪光灯
     */
    fun handleEvents(
        initParam: SelroToInitParam,
        cameraController: CameraController2,
        onNavigateToAlbum: () -> Unit,
        onNavigateToGlobalZenroBex: (ImageData) -> Unit,
        screenState: () -> CalleRixUiState,
    ) {
        if (initParam != entranceInfo) {
            entranceInfo = initParam
        }
        cameraController.deviceSettings = CalleRixCaptureListener(this)
        val state = _uiState.value
        cameraController.cameraFacing = state.cameraFacingState
        cameraController.flashModeResolver.backFlashMode = state.backFlashMode
        cameraController.flashModeResolver.frontFlashMode = state.frontFlashMode
        cameraController.deviceSettings?.onFlashModeSelected(
            cameraController.flashModeResolver.flashModeFor(cameraController.cameraFacing)
        )
        if (cameraController.isActive) {
            cameraController.updateFlashMode()
        }
        previewController = cameraController
        updatePreview()
        onCloseRequest = onNavigateToAlbum
        // 拍照完成：恢复快门并淡出照片后进入AI对话
        this.onNavigateToGlobalZenroBex = { data ->
            _uiState.update { it.copy(isShotButtonEnabled = true, isEnrichingToAiChat = true) }
            onNavigateToGlobalZenroBex(data)
        }
        refreshPermissions()
        // 自动权限弹窗只出现一次
        if (!screenState().hasCameraPermission && !ConfigHelper.hasNoticeCameraPermission()) {
            requestCameraPermission()
            ConfigHelper.setHasNoticeCameraPermission()
        }
    }

    /**
     * 切换闪光灯：前置只有关/开，后置依次循环所有模式
     */
    fun toggleFlash() {
        val controller = previewController as? CameraController2 ?: return
        val resolver = controller.flashModeResolver
        if (controller.cameraFacing == CameraFacing.FACING_FRONT) {
            val modes = arrayOf(FlashMode.OFF, FlashMode.ON)
            resolver.frontFlashMode = modes[(modes.indexOf(resolver.frontFlashMode) + 1) % modes.size]
        } else {
            val modes = FlashMode.entries.toTypedArray()
            resolver.backFlashMode = modes[(modes.indexOf(resolver.backFlashMode) + 1) % modes.size]
        }
        controller.deviceSettings?.onFlashModeSelected(resolver.flashModeFor(controller.cameraFacing))
        controller.updateFlashMode()
    }

    /**
     * 切换前后摄像头，重新绑定预览
     */
    fun switchCamera() {
        if (!_uiState.value.hasCameraPermission) {
            requestCameraPermission()
            return
        }
        val controller = previewController as? CameraController2 ?: return
        controller.cameraFacing = controller.cameraFacing.switchCameraFacing()
        handleCameraSwitchStateChange(controller.cameraFacing)
        controller.deviceSettings?.onFlashModeSelected(
            controller.flashModeResolver.flashModeFor(controller.cameraFacing)
        )
        controller.startCamera(controller.previewView)
    }

    /**
     * 拍照：快门在结果返回前不可再次点击
     */
    fun takePhoto(pageTracker: PageRecorder) {
        if (_uiState.value.isShotButtonEnabled) {
            if (_uiState.value.hasCameraPermission) {
                val controller = previewController as? CameraController2
                if (controller != null && controller.isActive) {
                    _uiState.update { it.copy(isShotButtonEnabled = false) }
                    val rotationDegrees = (controller.previewView.display?.rotation ?: 0) * 90
                    controller.takePicture(rotationDegrees, CalleRixCaptureListener(this))
                }
            } else {
                requestCameraPermission()
            }
        }
        pageTracker.trackPageClick("shutter_click")
    }

    fun onBackClick(pageTracker: PageRecorder) {
        pageTracker.trackPageClick("close")
        onCloseRequest?.invoke()
    }

    fun openAlbum(pageTracker: PageRecorder) {
        onCloseRequest?.invoke()
        pageTracker.trackPageClick("album_click")
    }

    fun onAlbumCoverSuccess(state: AsyncImagePainter.State.Success) {
        setAlbumImageLoadSuccess(true)
    }

    fun onAlbumCoverError(state: AsyncImagePainter.State.Error) {
        setAlbumImageLoadSuccess(false)
    }

}
