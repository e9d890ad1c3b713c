/*
 * Turns one press on the record button into starting, stopping or cancelling a voice recording for
 * CloneVoiceViewModel. On a touch while idle, it checks microphone permission, then starts a
 * MediaRecorder and stores the recorder and its follow-up jobs on the view model. It then follows
 * the same pointer until it lifts. The shared recordingState moves between START_RECORD,
 * PRESS_RECORDING, PRESS_CANCELING and CLICK_RECORDING, and the release decides between stopping,
 * calling onCancel or switching to click mode. The caller owns pressedState and jobHolder, which
 * are read and written only through RecordingButtonKt helpers.
 */
package app.recordui

import android.media.MediaRecorder
import android.os.Build
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.bxi_2
import androidx.lifecycle.viewModelScope
import app.tasks.MultiTaskSuspendLambda
import app.score.UrlScoreDetector
import lacp.AppLogger
import lacp.LogUtils
import app.compose2.DelayedStateUpdate
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update
import valnetro.CloneVoiceStatus
import valnetro.CloneVoiceViewModel
import valnetro.RecordState

class RecordingGestureHandler(
    val viewModel: CloneVoiceViewModel,
    val haptic: HapticFeedback,
    val scope: CoroutineScope,
    val onCancel: () -> Unit,
    val recordingState: MutableState<RecordState>,
    val pressedState: MutableState<Boolean>,
    val jobHolder: MutableState<Job?>,
) {
    suspend fun AwaitPointerEventScope.handle() {
        awaitFirstDown()

        // Setup runs only if the button was idle at touch-down; in any other state, such as
        // CLICK_RECORDING after a quick tap, the press goes straight to the tracking loop.
        if (RecordingButtonKt.recordingStateOf(recordingState) == RecordState.IDLE) {
            val hasPermission = PermissionProxy.hasPermissions(PermissionType.MICROPHONE)
            if (!hasPermission) {
                PermissionUtil.requestMicrophone()
            }
            // Without permission the system request is shown and this gesture ends, so recording
            // needs a new press after the grant.
            if (!hasPermission) {
                return
            }

            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            RecordingButtonKt.setPressedFlag(pressedState, true)
            RecordingButtonKt.setRecordingState(recordingState, RecordState.START_RECORD)

            val currentState = viewModel.mutableUiState
            // A failed clone attempt is reset to IDLE with no error message, so the new recording
            // starts from a clean status.
            if (currentState.value.cloneStatus == CloneVoiceStatus.FAILED) {
                currentState.update { state ->
                    state.copy(errorMessage = null, cloneStatus = CloneVoiceStatus.IDLE)
                }
            }

            val recordStartTime = System.currentTimeMillis()
            viewModel.recordStartTime = recordStartTime

            val file = CloneVoiceViewModel.audioFile()
            try {
                // On API 31 (S) and above the recorder comes from
                // UrlScoreDetector.createMediaRecorder with the application instance; older
                // versions use the no-argument constructor.
                val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    UrlScoreDetector.createMediaRecorder(BaseApplication.getInstance())
                } else {
                    MediaRecorder()
                }
                viewModel.mediaRecorder = recorder
                // MediaRecorder requires this order: source, then format, then encoder settings
                // and output file, then prepare, then start. The result is mono AAC in an MPEG-4
                // file at 16 kHz and 32 kbit/s.
                recorder.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioSamplingRate(16000)
                    setAudioEncodingBitRate(32_000)
                    setAudioChannels(1)
                    setOutputFile(file.absolutePath)
                    prepare()
                    start()
                }
                viewModel.mediaRecorder = recorder
                // Both jobs run in the view model's scope rather than the pointer scope, so they
                // keep running after this gesture returns.
                viewModel.timeoutJob = viewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = bxi_2(recorder, viewModel, null, 5) as suspend CoroutineScope.() -> Unit
                )
                viewModel.recordStartJob = viewModel.viewModelScope.launch(
                    block = MultiTaskSuspendLambda(viewModel, 10)
                )
                viewModel.trackRecordClick("record_start")
                LogUtils.debug("CloneVoiceViewModel", "Recording started (AAC): ${file.absolutePath}")
            } catch (exception: Exception) {
                // On any setup failure the partial file is deleted and the recorder released; the
                // button returns to IDLE and this gesture ends.
                AppLogger.getLogWTF(exception)
                file.delete()
                viewModel.releaseRecorder()
                RecordingButtonKt.setPressedFlag(pressedState, false)
                RecordingButtonKt.setRecordingState(recordingState, RecordState.IDLE)
                return
            }

            // A job left from an earlier press is cancelled before the new one is stored, and
            // every release below cancels the stored job again.
            RecordingButtonKt.jobOf(jobHolder)?.cancel()
            RecordingButtonKt.setJobOf(
                jobHolder,
                scope.launch(block = DelayedStateUpdate(recordingState, 1))
            )
        }

        while (true) {
            val pointerEvent = awaitPointerEvent()
            // Only the first pointer is followed; an event with no changes is skipped.
            val change = pointerEvent.changes.firstOrNull() ?: continue
            // Inside means within the button's width and at most 20dp above its top edge.
            val inTouchRegion =
                change.position.x >= 0f &&
                    change.position.x <= size.width &&
                    change.position.y >= -20.dp.toPx()
            // Example: at density 2.0 the top limit is -40px, so y = -50px is outside; there is no
            // lower bound, so any point below the button counts as inside.
            var shouldBreak = false

            when (RecordingButtonKt.recordingStateOf(recordingState)) {
                RecordState.PRESS_RECORDING -> {
                    // Dragging out while press-recording switches to PRESS_CANCELING; dragging
                    // back inside reverses this in the next branch.
                    if (!inTouchRegion) {
                        RecordingButtonKt.setRecordingState(recordingState, RecordState.PRESS_CANCELING)
                    }
                    // While the finger is still down, the event is consumed and the loop waits for
                    // the next one.
                    if (change.pressed) {
                        change.consume()
                        shouldBreak = true
                    }
                }

                RecordState.PRESS_CANCELING -> {
                    if (inTouchRegion) {
                        RecordingButtonKt.setRecordingState(recordingState, RecordState.PRESS_RECORDING)
                    }
                }

                else -> Unit
            }

            if (shouldBreak) {
                continue
            }

            // Every event is consumed while pressed; only a release gets past this point, and it
            // always ends the gesture.
            if (change.pressed) {
                change.consume()
                continue
            }

            // Example: released outside while PRESS_RECORDING, the branch above has already set
            // PRESS_CANCELING, so onCancel runs.
            val shouldCancel = !inTouchRegion &&
                RecordingButtonKt.recordingStateOf(recordingState) != RecordState.CLICK_RECORDING

            RecordingButtonKt.jobOf(jobHolder)?.cancel()
            if (shouldCancel) {
                when (RecordingButtonKt.recordingStateOf(recordingState)) {
                    RecordState.PRESS_CANCELING,
                    RecordState.START_RECORD -> onCancel()

                    else -> Unit
                }
            } else {
                when (RecordingButtonKt.recordingStateOf(recordingState)) {
                    // A release inside while press-recording stops and saves the recording and
                    // resets the button; a release in CLICK_RECORDING changes nothing here.
                    RecordState.PRESS_RECORDING -> {
                        viewModel.stopRecording()
                        RecordingButtonKt.setPressedFlag(pressedState, false)
                        RecordingButtonKt.setRecordingState(recordingState, RecordState.IDLE)
                    }

                    RecordState.PRESS_CANCELING -> onCancel()
                    // A release while still in START_RECORD keeps the recording running in click
                    // mode.
                    RecordState.START_RECORD -> RecordingButtonKt.setRecordingState(recordingState, RecordState.CLICK_RECORDING)
                    else -> Unit
                }
            }
            return
        }
    }
}
