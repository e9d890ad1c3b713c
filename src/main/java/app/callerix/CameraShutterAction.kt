/*
 * Handles the capture screen's taps, chosen by mode. Modes 0 and 1 both run
 * viewModel.onCloseRequest and record a page click, differing only in the event name and order.
 * Any other mode takes a photo when the shutter is enabled and permission is granted, through a
 * CalleRixCaptureListener that receives the result through write or an error through delete. With
 * the front lens and flash ON, the front flash is switched on before capture and off in whichever
 * listener method ends it.
 */
package app.callerix

import androidx.lifecycle.viewModelScope
import camera.CameraFacing
import camera.FlashMode
import app.camera.CameraController2
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.StringResIds
import analytics.PageRecorder
import app.util2.StringResources
import kotlinx.coroutines.flow.update
import app.view.VibratorUtils
import camera.image.FileStore
import camera.image.ImageParam

class CameraShutterAction(
    private val viewModel: CalleRixViewModel,
    private val pageTracker: PageRecorder,
    private val mode: Int
) : () -> Unit {
    /**
     * This constructor fixes mode 0, the close action.
     */
    constructor(pageTracker: PageRecorder, viewModel: CalleRixViewModel) : this(viewModel, pageTracker, 0)

    override fun invoke() {
        when (mode) {
            0 -> {
                pageTracker.trackPageClick("close")
                viewModel.onCloseRequest?.invoke()
            }
            1 -> {
                viewModel.onCloseRequest?.invoke()
                pageTracker.trackPageClick("album_click")
            }
            else -> {
                if (viewModel.uiState.value.isShotButtonEnabled) {
                    // Without camera permission the tap becomes a permission request and nothing
                    // is captured.
                    if (viewModel.uiState.value.hasCameraPermission) {
                        // The shutter is disabled before capture starts, so further taps do nothing
                        // until the capture listener gives it back with the result or an error.
                        viewModel._uiState.update { it.copy(isCapturing = true, isShotButtonEnabled = false) }
                        val previewController = viewModel.previewController
                        if (previewController != null) {
                            val listener = CalleRixCaptureListener(viewModel)
                            val controller = previewController as CameraController2
                            // Capture needs an active, unpaused controller with a bound camera;
                            // otherwise the listener's delete receives the camera-unavailable
                            // text, the same path a capture error takes.
                            if (controller.isActive && controller.camera != null && !controller.isPaused) {
                                VibratorUtils.vibrate(BaseApplication.Companion.getInstance(), 50L)
                                val captureMode = controller.captureMode
                                val facingState = controller.cameraFacing
                                if (facingState == CameraFacing.FACING_FRONT &&
                                    controller.flashModeResolver.flashModeFor(facingState) == FlashMode.ON
                                ) {
                                    controller.frontFlashState.value?.invoke(true)
                                    // Delegation with by forwards every other FileStore member to
                                    // listener unchanged; only write and delete are overridden.
                                    controller.takePicture(captureMode, object : FileStore by listener {
                                        // The front flash goes out once the photo is in.
                                        override fun write(path: String?, byteArray: ByteArray, imageParam: ImageParam) {
                                            controller.frontFlashState.value?.invoke(false)
                                            listener.write(path, byteArray, imageParam)
                                        }

                                        // The front flash also goes out when the capture reports an error.
                                        override fun delete(message: String) {
                                            controller.frontFlashState.value?.invoke(false)
                                            listener.delete(message)
                                        }
                                    })
                                } else {
                                    controller.takePicture(captureMode, listener)
                                }
                            } else {
                                listener.delete(StringResources.getString(StringResIds.common_camera_unavailable))
                            }
                        }
                    } else {
                        viewModel.requestCameraPermission()
                    }
                }
                // The click is recorded on every shutter tap, including taps ignored while the
                // button is disabled.
                pageTracker.trackPageClick("shutter_click")
            }
        }
    }
}
