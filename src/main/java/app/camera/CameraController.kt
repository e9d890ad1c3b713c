package app.camera

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner


import app.callerix.CalleRixCaptureListener
import app.config4.SetProcessAndroid
import app.image.MediaStoreUtils
import camera.flashdialog.FrontFlashDialog
import camera.CameraFacing
import camera.CameraSettings
import camera.FlashModeState
import camera.toSystemValue
import camera.image.CameraContract
import camera.image.FileStore
import lacp.AppLogger

/**
 * Main camera controller class handling preview, capture, and lifecycle management.
 */
class CameraController2(
    internal val lifecycleOwner: LifecycleOwner,  // For lifecycle management
    private val context: Context,   // Context for camera and preview setup


) : CameraContract {
    // region <Components>

    // Main components
    internal var imageCapture: ImageCapture? = null       // Image capture use case
    /**
     * Assigned inside the startCamera listener once the provider future completes; it stays null
     * until then, so release only unbinds after at least one start has finished.
     */
    internal var cameraProvider: ProcessCameraProvider? = null // Camera provider
    /**
     * Null until the first bind finishes and again after release; setZoomRatio2 does nothing while
     * it is null, so a zoom request made before binding is lost.
     */
    internal var camera: Camera? = null                    // Camera instance

    // State management
    var isActive: Boolean = false
    /**
     * Set only by pauseCamera, and only while the camera is active and bound; resumeCamera and
     * release clear it.
     */
    internal var isPaused: Boolean = false
    internal var deviceSettings: CalleRixCaptureListener? = null
    private var frameCount: Int = 0

    // Camera settings
    internal var cameraFacing: CameraFacing = CameraFacing.FACING_BACK        // Current camera facing
    /**
     * jpegQuality is read when startCamera builds ImageCapture, so a change here takes effect at
     * the next bind, not on the current use case.
     */
    internal var captureSettings: CameraSettings = CameraSettings()    // Current capture settings

    /**
     * Turns the stored flash choice plus the current cameraFacing into a system flash mode; it is
     * asked both when binding and in updateFlashMode, so both paths give the same mode.
     */
    internal val flashModeResolver: FlashModeState = FlashModeState()
    // Rotation in degrees that a captured photo is turned by, from the display's rotation
    internal val captureMode: Int get() = (preview.display?.rotation ?: 0) * 90
    /**
     * Remembers the last clamped zoom so startCamera can apply it again after a rebind; the value
     * 1.0 is treated as needing no call.
     */
    internal var zoomRatio: Float = 1.0f                   // Current zoom ratio
//endregion


    // region <UI State>

    // Dialog state
    internal val frontFlashState = mutableStateOf<((Boolean) -> Unit)?>(null)

    // Preview view - lazily initialized
    private val preview by lazy {
        // Built on first access and then reused, so the composable's AndroidView and any later
        // rebind from resumeCamera share one PreviewView.
        PreviewView(context)
    }
    /**
     * Exposes the same lazily created instance; reading it forces creation.
     */
    val previewView: PreviewView get() = preview
    // Media store utils - lazily initialized
    internal val mediaStoreUtils by lazy { MediaStoreUtils(context) }
    //endregion


    // region <Init + Release>
     //  <Init>
    // Created before the lifecycle observer is registered, which may dispatch events right away
    private val orientationEventListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // The listener reports ORIENTATION_UNKNOWN when the device lies about flat, and
            // returning here keeps the last target rotation instead of resetting it.
            if (orientation == ORIENTATION_UNKNOWN) return
            // The device tilt in degrees picks the rotation the next captured image is written
            // with.
            imageCapture?.targetRotation = when (orientation) {
                in 45 until 135 -> Surface.ROTATION_270
                in 135 until 225 -> Surface.ROTATION_180
                in 225 until 315 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }
        }
    }

    /**
     * Registering the observer can bring it straight up to the owner's current state, so an
     * already resumed owner triggers ON_RESUME during construction.
     */
    init {
        // Lifecycle obs
        lifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        // Stops orientation updates while paused, so background tilt does not
                        // change the rotation of the next capture.
                        orientationEventListener.disable()
                        pauseCamera()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        orientationEventListener.enable()
                        // Runs after enabling the listener, and rebinds only when pauseCamera
                        // earlier set isPaused while the camera was active.
                        resumeCamera()
                    }
                    else -> Unit
                }
            }
        )
    }

     //  <Release>
    override fun release() {
        // Unbinding stops preview and capture; clearing isPaused and isActive afterwards means a
        // later ON_RESUME will not rebind through resumeCamera.
        try {
            cameraProvider?.unbindAll()
            imageCapture = null
            camera = null
            isActive = false
            isPaused = false
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
        }
    }

    private fun pauseCamera() {
        // Both checks are needed: without a bound camera the flag would stay false and resume
        // would skip its rebind.
        if (isActive && camera != null) {
            try {
                isPaused = true
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
    }

    private fun resumeCamera() {
        // Example: if the owner pauses while active and bound, isPaused becomes true, and the next
        // resume rebinds; a pause with no camera leaves it false and resume does nothing.
        if (isPaused && isActive) {
            try {
                // Rebind the use cases to the preview, then restore the flash mode
                startCamera(preview)
                isPaused = false
                updateFlashMode()
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
    }

//endregion


    // region <Camera setup>

    @Composable
    fun GetCameraPreview(modifier: Modifier) {
        // Front flash dialog state
        val showFrontFlashMenu = remember { mutableStateOf(false) }
        // A new updater is made on each recomposition, but LaunchedEffect keyed on Unit starts
        // only once, so only the first instance's update runs.
        val menuUpdater = ContextMenuUpdater(this@CameraController2, showFrontFlashMenu)
        LaunchedEffect(Unit) { menuUpdater.update() }
        Box(modifier) {
            // Camera preview
            AndroidView(
                factory = { preview },
                modifier = Modifier.fillMaxSize()
                    .pointerInput(Unit, remember(this@CameraController2) { ZoomGestureHandler(this@CameraController2) })
            )
            // Reads showFrontFlashMenu, so writing that state, as updatePreviewState does,
            // recomposes the dialog.
            FrontFlashDialog(showFrontFlashMenu.value)
        }
    }


    fun startCamera(view: PreviewView) {
        // The provider comes back as a future; the listener runs on the main thread once it is
        // ready, so startCamera returns before anything is bound.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            {
                try {
                    // get does not wait here because the listener only runs after the future has
                    // completed; a failure is caught and logged below.
                    cameraProvider = cameraProviderFuture.get()

                    // This local preview is the Preview use case and hides the lazy PreviewView
                    // property inside this block.
                    val preview = Preview.Builder()
                        .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                        .build()

                    // Frames go to the view passed in, not necessarily the lazy PreviewView.
                    preview.setSurfaceProvider(view.surfaceProvider)

                    // Configure ImageCapture use case
                    val imageCaptureBuilder = ImageCapture.Builder()
                        .setJpegQuality(captureSettings.jpegQuality)
                        .setFlashMode(flashModeResolver.systemFlashModeFor(cameraFacing))
                        .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)

                    // Each start replaces the ImageCapture, and the orientation listener and
                    // takePicture always act on the most recent one.
                    imageCapture = imageCaptureBuilder.build()

                    // Configure camera selector
                    val cameraSelector = CameraSelector.Builder()
                        .requireLensFacing(cameraFacing.toSystemValue())
                        .build()

                    // bindToLifecycle ties the use cases to lifecycleOwner, so CameraX itself
                    // opens and closes the camera as that lifecycle changes.
                    cameraProvider?.let { provider ->
                        // Unbind any bound use cases before rebinding
                        provider.unbindAll()

                        // Bind use cases to camera
                        camera = provider.bindToLifecycle(
                            lifecycleOwner, cameraSelector, preview, imageCapture
                        )

                        // Apply saved zoom ratio
                        if (zoomRatio != 1.0f) {
                            // Goes through the clamping path, so a ratio saved on one lens is
                            // limited to the range of the newly bound lens.
                            setZoomRatio2(zoomRatio)
                        }
                    }

                } catch (e: Exception) {
                    AppLogger.getLogWTF(e)
                }
            },
            ContextCompat.getMainExecutor(context)
        )
    }

//endregion


    // region <Controls>




    override fun setZoomRatio2(ratio: Float) {
        try {
            camera?.let { cam ->
                val cameraInfo = cam.cameraInfo
                // The zoom LiveData can have no value yet; the fallbacks then give a 1.0..1.0
                // range, and every request is clamped to 1.0.
                val zoomState = cameraInfo.zoomState.value
                val minZoom = zoomState?.minZoomRatio ?: 1.0f
                val maxZoom = zoomState?.maxZoomRatio ?: 1.0f

                // Example: a request of 8.0 with a range of 1.0 to 5.0 sends 5.0 and stores 5.0,
                // not 8.0.
                val clampedRatio = ratio.coerceIn(minZoom, maxZoom)
                cam.cameraControl.setZoomRatio(clampedRatio)
                zoomRatio = clampedRatio
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
        }
    }

    override fun updateFlashMode() {
        try {
            imageCapture?.apply {
                val newFlashMode = flashModeResolver.systemFlashModeFor(cameraFacing)
                // Setting flashMode on the bound ImageCapture affects the next capture without
                // rebinding.
                flashMode = newFlashMode
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
        }
    }
//endregion


    // region <Photo capture>


    fun takePicture(
        rotationDegrees: Int,
        fileStore: FileStore
    ) {
        // The JPEG is collected in memory rather than in a file, and the stream goes to
        // CameraSaveCallback along with the caller's rotation.
        val outputStream = java.io.ByteArrayOutputStream()
        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputStream).build()

        // Runs even when imageCapture is null, and in that case no capture and no callback follow.
        SetProcessAndroid.setCameraAppPerformanceNice()

        // The result callback runs on the main executor; fileStore gets the result through
        // CameraSaveCallback.
        imageCapture?.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(context),
            CameraSaveCallback(
                captureController = this@CameraController2,
                outputStream = outputStream,
                rotationDegrees = rotationDegrees,
                resultCallback = fileStore
            )
        )
    }



//endregion

    companion object {
        /**
         * Shows or hides the front flash menu of the preview.
         */
        fun updatePreviewState(state: MutableState<Boolean>, value: Boolean) {
            // Writing the Compose state recomposes any reader, such as the FrontFlashDialog in
            // GetCameraPreview.
            state.value = value
        }
    }

}
