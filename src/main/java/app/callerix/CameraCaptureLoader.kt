/*
 * Wires a CameraController2 into the view model when the capture screen starts. It stores the
 * entrance parameters, installs a CalleRixCaptureListener as the controller's deviceSettings, and
 * copies the facing and both flash modes from the current UI state into the controller and its
 * flash resolver. It then registers the controller and the navigation callbacks on the view model.
 * Last, it asks for camera permission when permission is missing and has not been requested
 * before.
 */
package app.callerix

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import camera.CameraSettings
import app.camera.CameraController2
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.content.type.SelroToInitParam

class CameraCaptureLoader(
    private val viewModel: CalleRixViewModel,
    private val initParam: SelroToInitParam,
    private val cameraController: CameraController2,
    private val onNavigateToAlbum: () -> Unit,
    private val onImageCaptured: (ImageData) -> Unit,
    private val screenState: State<CalleRixUiState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val onNavigateToGlobalZenroBex: (ImageData) -> Unit = { data -> onImageCaptured(data) }
        if (initParam != viewModel.entranceInfo) {
            viewModel.entranceInfo = initParam
        }
        // The listener is installed first, so the onCameraInit and onFlashModeSelected calls below
        // reach it.
        cameraController.deviceSettings = CalleRixCaptureListener(viewModel)
        val uiState = viewModel.uiState
        // Start the camera with the facing and flash modes the UI currently shows
        val captureSettings = CameraSettings()
        captureSettings.enabled = true
        captureSettings.facing = uiState.value.cameraFacingState
        // CameraSettings keeps the back mode in flash and the front mode in torch, and the
        // resolver is filled the same way below.
        captureSettings.flash = uiState.value.backFlashMode
        captureSettings.torch = uiState.value.frontFlashMode
        cameraController.captureSettings = captureSettings
        cameraController.cameraFacing = captureSettings.facing
        val flashModeResolver = cameraController.flashModeResolver
        flashModeResolver.backFlashMode = captureSettings.flash
        flashModeResolver.frontFlashMode = captureSettings.torch
        cameraController.deviceSettings?.onCameraInit(cameraController.cameraFacing)
        cameraController.deviceSettings?.onFlashModeSelected(flashModeResolver.flashModeFor(cameraController.cameraFacing))
        if (cameraController.isActive) {
            cameraController.updateFlashMode()
        }
        viewModel.previewController = cameraController
        viewModel.updatePreview()
        viewModel.onCloseRequest = onNavigateToAlbum
        viewModel.onNavigateToGlobalZenroBex = onNavigateToGlobalZenroBex
        viewModel.refreshPermissions()
        if (!screenState.value.hasCameraPermission) {
            // The ConfigHelper flag lets the automatic request happen only once; later launches
            // without permission are not asked again here.
            if (!ConfigHelper.hasNoticeCameraPermission()) {
                viewModel.requestCameraPermission()
                ConfigHelper.setHasNoticeCameraPermission()
            }
        }
    }
}
