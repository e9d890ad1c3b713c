/*
 * Maps pinch gestures to camera zoom: each transform event scales the current zoom ratio by the
 * gesture's zoom factor.
 */
package app.camera

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ZoomGestureHandler(
    private val viewModel: CameraController2
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { centroid, pan, zoom, rotation ->
            applyZoomGesture(centroid, pan, zoom, rotation)
        }
    }

    /**
     * Only the zoom factor is used.
     */
    private fun applyZoomGesture(
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        rotation: Float
    ) {
        // The live camera ratio comes first, and the controller's zoomRatio is used when it is
        // unavailable; for example, 2.0 times a 1.1 step requests 2.2.
        val safeZoom = viewModel.camera?.cameraInfo?.zoomState?.value?.zoomRatio ?: viewModel.zoomRatio
        viewModel.setZoomRatio2(safeZoom * zoom)
    }
}
