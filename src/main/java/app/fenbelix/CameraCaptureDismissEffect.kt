/*
 * On disposal, cancels any pending camera capture through the URI and file states, then clears the
 * pending capture state.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class CameraCaptureDismissEffect(
    private val pendingState: MutableState<PendingOpenCameraCapture?>,
    private val uriState: MutableState<android.net.Uri?>,
    private val fileState: MutableState<java.io.File?>,
) : DisposableEffectResult {
    override fun dispose() {
        cancelPendingOpenCameraCapture(uriState, fileState)
        pendingState.value = null
    }
}
