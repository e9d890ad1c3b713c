/*
 * Runs one camera-screen action picked by the integer action: codes 0 and 2 request camera
 * permission, 1 cycles the flash mode of the lens in use, and any other code switches lenses. The
 * flash and lens paths cast viewModel.previewController to CameraController2 and do nothing when
 * it is null. A lens switch first updates the controller's facing and tells deviceSettings. It
 * then unbinds and rebinds Preview and ImageCapture on the camera provider, switching the facing
 * back when the lens is missing or binding throws.
 */
package app.callerix

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import camera.CameraFacing
import camera.FlashMode
import camera.switchCameraFacing
import camera.toSystemValue
import app.camera.CameraController2
import com.callelor.moment.common.BaseApplication
import lacp.AppLogger
import app.view.VibratorUtils

/**
 * Each instance fixes its action at construction and runs it as a no-argument callback.
 */
class CameraActionHandler(
    private val viewModel: CalleRixViewModel,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> viewModel.requestCameraPermission()
            1 -> {
                val previewController = viewModel.previewController
                if (previewController != null) {
                    val controller = previewController as CameraController2
                    val resolver = controller.flashModeResolver
                    val cameraState = controller.cameraFacing
                    // Cycle to the next flash mode available for the current facing
                    if (cameraState == CameraFacing.FACING_FRONT) {
                        val frontFlashMode = resolver.frontFlashMode
                        val availableModes = arrayOf(FlashMode.OFF, FlashMode.ON)
                        // Example: OFF has index 0, and (0 + 1) % 2 picks ON; ON wraps back to
                        // OFF. A stored mode outside this pair gives index -1, so (-1 + 1) % 2
                        // picks OFF.
                        resolver.frontFlashMode = availableModes[(availableModes.indexOf(frontFlashMode) + 1) % 2]
                    } else {
                        val backFlashMode = resolver.backFlashMode
                        val availableModes = FlashMode.entries.toTypedArray()
                        // The back lens walks every FlashMode entry in declaration order, and the
                        // modulo wraps the last entry to the first.
                        resolver.backFlashMode = availableModes[(availableModes.indexOf(backFlashMode) + 1) % availableModes.size]
                    }
                    // deviceSettings hears the resolver's mode for the current facing before
                    // updateFlashMode runs.
                    controller.deviceSettings?.onFlashModeSelected(resolver.flashModeFor(controller.cameraFacing))
                    controller.updateFlashMode()
                }
            }
            2 -> viewModel.requestCameraPermission()
            else -> if (viewModel.uiState.value.hasCameraPermission) {
                val previewController = viewModel.previewController
                if (previewController != null) {
                    val cameraController = previewController as CameraController2
                    val flashModeResolver = cameraController.flashModeResolver
                    val oldCameraFacing = cameraController.cameraFacing
                    val newCameraFacing = oldCameraFacing.switchCameraFacing()
                    // cameraFacing changes before binding. Both failure paths below call
                    // switchCameraFacing on it again.
                    cameraController.cameraFacing = newCameraFacing
                    // Listeners are told about the new lens and its flash mode before binding is
                    // tried, so a failure below sends them a second, correcting report.
                    cameraController.deviceSettings?.onCameraSwitched(oldCameraFacing, newCameraFacing)
                    cameraController.deviceSettings?.onFlashModeSelected(flashModeResolver.flashModeFor(cameraController.cameraFacing))
                    VibratorUtils.vibrate(BaseApplication.Companion.getInstance(), 50L)
                    val newCameraSelector = CameraSelector.Builder()
                        .requireLensFacing(cameraController.cameraFacing.toSystemValue()).build()
                    // When cameraProvider is null the let block is skipped, and startCamera runs
                    // on the existing previewView.
                    cameraController.cameraProvider?.let { cameraProvider ->
                        try {
                            if (cameraProvider.hasCamera(newCameraSelector)) {
                                // Old use cases are unbound first so the new Preview and
                                // ImageCapture are not bound alongside those of the previous lens.
                                cameraProvider.unbindAll()
                                val newPreview = Preview.Builder().setTargetAspectRatio(1).build()
                                newPreview.setSurfaceProvider(cameraController.previewView.surfaceProvider)
                                // A new ImageCapture is built because its flash mode is fixed at
                                // build time, here from the resolver for the new facing; aspect
                                // ratio and capture mode are passed as raw CameraX integers.
                                val newImageCapture = ImageCapture.Builder().setJpegQuality(75)
                                    .setFlashMode(flashModeResolver.systemFlashModeFor(cameraController.cameraFacing))
                                    .setTargetAspectRatio(1).setCaptureMode(1).build()
                                cameraController.imageCapture = newImageCapture
                                cameraController.camera = cameraProvider.bindToLifecycle(
                                    cameraController.lifecycleOwner, newCameraSelector, newPreview, newImageCapture
                                )
                                // After rebinding, the controller's stored zoom is applied to the
                                // new camera unless it is 1.0f; a stored 2.0f, for example, goes
                                // through setZoomRatio2.
                                val currentZoomRatio = cameraController.zoomRatio
                                if (currentZoomRatio != 1.0f) {
                                    cameraController.setZoomRatio2(currentZoomRatio)
                                }
                                cameraController.deviceSettings?.onCameraSwitchSuccess(cameraController.cameraFacing)
                            } else {
                                // The requested lens is missing: switch back
                                val newSystemFacing = cameraController.cameraFacing.switchCameraFacing()
                                cameraController.cameraFacing = newSystemFacing
                                cameraController.deviceSettings?.onCameraSwitchFailed(newSystemFacing)
                                cameraController.deviceSettings?.onFlashModeSelected(
                                    flashModeResolver.flashModeFor(cameraController.cameraFacing)
                                )
                            }
                        } catch (e: Exception) {
                            // Any binding error is logged and then handled like a missing lens:
                            // facing is switched again, the failure is reported and the camera
                            // is started again on the previous lens.
                            AppLogger.getLogWTF(e)
                            val fallbackFacing = cameraController.cameraFacing.switchCameraFacing()
                            cameraController.cameraFacing = fallbackFacing
                            cameraController.deviceSettings?.onCameraSwitchFailed(fallbackFacing)
                            cameraController.deviceSettings?.onFlashModeSelected(
                                flashModeResolver.flashModeFor(cameraController.cameraFacing)
                            )
                            cameraController.startCamera(cameraController.previewView)
                        }
                    } ?: cameraController.startCamera(cameraController.previewView)
                }
            } else {
                viewModel.requestCameraPermission()
            }
        }
    }
}
