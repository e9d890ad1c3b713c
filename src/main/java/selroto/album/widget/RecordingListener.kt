/*
 * Routes record-gesture events to the view model's speech engine. Starting restarts the engine,
 * and a message installs a kind-0 FinishCallback before asking the engine to finish. Stopping
 * clears that callback and stops the engine, and cancelling switches input to the keyboard.
 */
package selroto.album.widget

import analytics.PageRecorder
import app.asr.RecordGestureCallback
import app.asr.RecordState
import app.zendario.keys.InputMethod
import app.media.MediaKind
import mjor.FenviBexViewModel

class RecordingListener(
    val viewModel: FenviBexViewModel,
    val tracker: PageRecorder,
    val params: Map<*, *>,
    val contentType: MediaKind,
) : RecordGestureCallback {
    override fun onStartRecording() {
        viewModel.asrHelper.value.restartEngine()
    }

    override fun onMessage(recordingMode: String) {
        // The callback is assigned before finishTalking runs, so it is already in place during
        // that call.
        viewModel.finishCallback = FinishCallback(
            kind = 0,
            target = tracker,
            params = params,
            callback = contentType,
            viewModel = viewModel,
        )
        viewModel.asrHelper.value.finishTalking()
    }

    override fun onStateChanged(state: RecordState) = Unit

    override fun onCancelRecording() {
        viewModel.setDisplayMode(InputMethod.KEYBOARD)
    }

    override fun onStopRecording() {
        // Clearing the callback first means a stop drops any pending finish callback.
        viewModel.finishCallback = null
        viewModel.asrHelper.value.stopEngine()
    }
}
