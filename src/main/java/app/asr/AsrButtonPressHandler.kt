/*
 * Handles one press on the speech button, from first touch to release, by updating the caller's
 * shared state holders. A press on an idle button starts recording and schedules a delayed
 * promotion to hold-to-talk. Each pointer event then switches between recording and canceling as
 * the finger leaves or re-enters the button's bounds. On release, the final state decides whether
 * to cancel, finish a hold or switch to click mode.
 */
package app.asr

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import app.compose2.DelayedStateUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * AsrButton 按住/点击手势处理
 *
 * 直接通过参数传入 state 引用，逐个事件检测手指位置。
 */
internal suspend fun AwaitPointerEventScope.handleAsrPress(
    haptic: HapticFeedback,
    callback: RecordGestureCallback?,
    scope: CoroutineScope,
    state: MutableState<RecordState>,
    onCancel: () -> Unit,
    onAnalytics: ((String, Map<String, Any>) -> Unit)?,
    isRecording: MutableState<Boolean>,
    recordingJob: MutableState<Job?>,
) {
    awaitFirstDown()

    // Only an idle button starts a recording; a press in any other state just runs the tracking
    // loop below.
    if (state.value == RecordState.IDLE && checkHasPermission()) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        isRecording.value = true
        state.value = RecordState.START_RECORD
        callback?.onStartRecording()
        // Any earlier delay job is cancelled so that only one job can promote the state.
        recordingJob.value?.cancel()
        // After a short wait a press still in START_RECORD becomes hold-to-talk (PRESS_RECORDING).
        recordingJob.value = scope.launch(block = DelayedStateUpdate(16, state))
    }

    // 跟随手指移动的距离检测（X 或 Y 超出范围 → 抬起时取消）
    val cancelThresholdPx = 20.dp.toPx()
    var isUp = false
    var isCanceled = false

    while (!isUp) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull() ?: continue

        // 重新计算实时距离（每次 move 事件）
        val inBounds = change.position.x in 0f..size.width.toFloat() && change.position.y >= -cancelThresholdPx

        // The bounds allow x from 0 to the width and y no more than 20dp above the top, with no
        // limit below; at density 2 the limit is 40px, so y = -50 is out.
        if (state.value == RecordState.PRESS_RECORDING) {
            if (!inBounds) state.value = RecordState.PRESS_CANCELING
            if (change.pressed) {
                change.consume()
            } else {
                // A release outside the bounds counts as a cancel unless the button is in click
                // mode.
                if (!inBounds && state.value != RecordState.CLICK_RECORDING) {
                    isCanceled = true
                }
                isUp = true
            }
        } else if (state.value == RecordState.PRESS_CANCELING) {
            if (inBounds) state.value = RecordState.PRESS_RECORDING
            if (change.pressed) {
                change.consume()
            } else {
                if (!inBounds && state.value != RecordState.CLICK_RECORDING) {
                    isCanceled = true
                }
                isUp = true
            }
        } else {
            if (change.pressed) {
                change.consume()
            } else {
                if (!inBounds && state.value != RecordState.CLICK_RECORDING) {
                    isCanceled = true
                }
                isUp = true
            }
        }
    }

    // Up
    recordingJob.value?.cancel()
    // The delay job was cancelled just above, so a pending promotion cannot change the state after
    // release.
    if (isCanceled) {
        when (state.value) {
            // Only these states call onCancel; a canceled release in any other state does nothing.
            RecordState.PRESS_CANCELING, RecordState.START_RECORD -> {
                onCancel()
            }
            else -> {}
        }
    } else {
        val currentState = state.value
        when (currentState) {
            RecordState.PRESS_RECORDING -> {
                isRecording.value = false
                onAnalytics?.invoke("asr_press", mapOf())
                callback?.onMessage("asr_press")
                state.value = RecordState.IDLE
            }
            RecordState.PRESS_CANCELING -> {
                onCancel()
            }
            // The finger was released before the delayed promotion ran, so the press is treated as
            // a tap and recording continues in click mode.
            RecordState.START_RECORD -> {
                state.value = RecordState.CLICK_RECORDING
                onAnalytics?.invoke("asr_click", mapOf())
            }
            else -> {}
        }
    }
}
