/*
 * Holds the camera page's state in _uiState and _imageData, exposed read-only as uiState and
 * imageData; internal access lets helpers in this package write to them. Permissions drive the
 * flow: both are read when the view model is built, and refreshPermissions re-reads them. Once
 * they are re-read, updatePreview starts or releases the camera, and with storage access the
 * latest gallery image is loaded on the IO dispatcher. Flash, camera switch, shutter, back and
 * album actions are delegated to action objects built around this view model.
 */
package app.callerix

import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.PageRecorder
import app.camera.CameraController2
import app.content.type.SelroToInitParam
import app.content.type.createCustomEntranceInfo
import app.image.MediaStoreUtils
import camera.CameraFacing
import coil3.compose.AsyncImagePainter
import camera.image.CameraContract
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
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
     * This is a read-only view. Writes go through _uiState, which is internal so that the capture
     * listener and the flag helper in this package can update it.
     */
    val uiState: StateFlow<CalleRixUiState> = _uiState.asStateFlow()

    // 拍照结果
    internal val _imageData: MutableStateFlow<ImageData?> = MutableStateFlow(null)
    /**
     * Holds the latest captured photo; it is null until the capture listener's write publishes
     * one.
     */
    val imageData = _imageData.asStateFlow()

    // 关闭页面回调
    var onCloseRequest: (() -> Unit)? = null

    // 跳转到全局AI对话页面回调
    var onNavigateToGlobalZenroBex: ((ImageData) -> Unit)? = null

    /**
     * 刷新相机预览
     */
    fun updatePreview() {
        // The camera starts only when permission is held and the controller is an inactive
        // CameraController2. Setting isActive after startCamera means repeated calls, such as one
        // on every refreshPermissions, do not start it again.
        if (_uiState.value.hasCameraPermission) {
            previewController?.let { controller ->
                if (controller is CameraController2 && !controller.isActive) {
                    controller.startCamera(controller.previewView)
                    controller.isActive = true
                }
            }
        } else {
            // 没有权限时释放相机资源
            previewController?.let { controller ->
                if (controller is CameraController2) {
                    // Losing camera permission releases a CameraController2; other CameraContract
                    // types are left as they are.
                    controller.release()
                }
            }
        }
    }

    /**
     * 刷新权限状态
     */
    fun refreshPermissions() {
        // Both permissions are read before a single update, so the state changes once with both
        // values.
        val hasCameraPermission = PermissionProxy.hasPermissions(PermissionType.CAMERA)
        val hasStoragePermission = PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)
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
            // The album lookup queries MediaStore, so it runs on the IO dispatcher. Its result
            // goes back through _uiState.update, which MutableStateFlow accepts from any thread.
            viewModelScope.launch(Dispatchers.IO) {
                refreshAlbumImage()
            }
        }
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermission() {
        // Success and failure both re-read permissions first, so the storage check below sees
        // fresh state. Storage is then requested only if it is still missing, which chains the two
        // prompts.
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
        // Either outcome re-reads permissions, which also restarts or releases the preview and
        // reloads the album cover when storage access is held.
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
    internal fun handleCameraSwitchStateChange(cameraFacing: CameraFacing) {
        // Only a real change of facing adds 180 degrees, so repeated callbacks with the same
        // facing do not turn the preview again. The angle keeps growing rather than wrapping:
        // back, then front, then back gives 0, 180, 360.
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
     * Built on first use from BaseApplication.instance, so nothing is created until the first
     * album refresh.
     */
    private val mediaStoreUtils by lazy {
        MediaStoreUtils(BaseApplication.instance)
    }

    /**
     * 读取相册最新一张图片作为相册入口封面
     */
    private suspend fun refreshAlbumImage() {
        // The returned path replaces the previous cover on each refresh, so an older URL never
        // lingers.
        val latestPath = mediaStoreUtils.getLatestImagePath()
        _uiState.update { it.copy(albumImageUrl = latestPath) }
    }

    /**
     * 页面进入时绑定相机控制器与回调，并按当前状态初始化朝向和闪光灯
     */
    suspend fun handleEvents(
        initParam: SelroToInitParam,
        cameraController: CameraController2,
        onNavigateToAlbum: () -> Unit,
        onNavigateToGlobalZenroBex: (ImageData) -> Unit,
        screenState: () -> CalleRixUiState,
    ) = CameraCaptureLoader(this, initParam, cameraController, onNavigateToAlbum, onNavigateToGlobalZenroBex, derivedStateOf(screenState))
        .invoke(viewModelScope)

    // 闪光灯、切换摄像头、拍照、关闭与相册入口
    fun toggleFlash() = CameraActionHandler(this, 1).invoke()

    /**
     * Each action call builds a new handler object and invokes it at once; no handler is kept
     * between taps.
     */
    fun switchCamera() = CameraActionHandler(this, 3).invoke()

    fun takePhoto(pageTracker: PageRecorder) = CameraShutterAction(this, pageTracker, 2).invoke()

    fun onBackClick(pageTracker: PageRecorder) = CameraShutterAction(pageTracker, this).invoke()

    fun openAlbum(pageTracker: PageRecorder) = CameraShutterAction(this, pageTracker, 1).invoke()

    /**
     * Coil's success and error callbacks only set isAlbumImageLoadSuccess; the painter state
     * passed in is not read.
     */
    fun onAlbumCoverSuccess(state: AsyncImagePainter.State.Success) {
        setAlbumImageLoadSuccess(true)
    }

    fun onAlbumCoverError(state: AsyncImagePainter.State.Error) {
        setAlbumImageLoadSuccess(false)
    }

}
