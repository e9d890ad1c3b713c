/*
 * Hands the controller a callback that routes each Boolean, with the held menu state, to
 * CameraController2.updatePreviewState.
 */
package app.camera

import androidx.compose.runtime.MutableState

class ContextMenuUpdater(
    private val viewModel: CameraController2,
    private val menuState: MutableState<Boolean>
) {

    fun update() {
        // This only stores the lambda, and nothing runs until the controller calls it.
        viewModel.frontFlashState.value = { value: Boolean -> updateCameraPreview(menuState, value) }
    }

    companion object {
        fun updateCameraPreview(state: MutableState<Boolean>, value: Boolean) {
            CameraController2.updatePreviewState(state, value)
        }
    }
}
