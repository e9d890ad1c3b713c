/*
 * Runs an endless pointer loop that turns a downward drag during recording into a submit attempt.
 * A release resets the drag, trigger and long-swipe state. While recording and not yet triggered,
 * downward movement accumulates until it passes 50 dp, or 150 dp when long-swipe is set. Crossing
 * the threshold cancels active recognition in ASR mode, checks the draft length, then either
 * submits or shows a warning, and always calls onCancel.
 */
package zendario.uplift

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import asr.AsrHandler
import asr.AsrState
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R
import globalchat.CreatorScreenSession
import globalchat.handleAsrCancel
import app.toast.ToastUtils2
import app.util2.StringResources

suspend fun AwaitPointerEventScope.collectSwipeToSubmit(
    s: AsrHandler,
    minLength: Int,
    maxLength: Int,
    onSubmit: (String) -> Unit,
    onCancel: () -> Unit,
    dragOffsetState: MutableFloatState,
    swipeTriggeredState: MutableState<Boolean>,
    longSwipeState: MutableState<Boolean>,
    recordingState: MutableState<Boolean>,
    asrModeState: MutableState<StoryInputType>,
    asrStateHolder: MutableState<AsrState>,
    textFieldValueState: MutableState<TextFieldValue>,
) {
    // The loop never returns; it ends only when the enclosing pointer-input coroutine is
    // cancelled.
    while (true) {
        val event = awaitPointerEvent()
        for (change in event.changes) {
            when {
                // Releasing the pointer clears the trigger so the next press can swipe again.
                !change.pressed -> {
                    dragOffsetState.floatValue = 0f
                    swipeTriggeredState.value = false
                    longSwipeState.value = false
                }

                recordingState.value && !swipeTriggeredState.value -> {
                    // Only downward movement accumulates towards the submit threshold
                    val dragDelta = change.position.y - change.previousPosition.y
                    if (dragDelta > 0) {
                        dragOffsetState.floatValue += dragDelta
                        // For example, at density 2 the 50 dp threshold is 100 px, so moves of 60
                        // px and then 50 px reach 110 px and trigger.
                        val threshold = (if (longSwipeState.value) 150 else 50).dp.toPx()
                        if (dragOffsetState.floatValue > threshold) {
                            // The trigger is set first so that later moves in this press are
                            // ignored until release.
                            swipeTriggeredState.value = true
                            if (asrModeState.value == StoryInputType.TYPE_ASR) {
                                if (asrStateHolder.value != AsrState.IDLE) {
                                    val session = s as CreatorScreenSession
                                    handleAsrCancel(session.asrController, session.asrUiState)
                                }
                            }
                            val draft = textFieldValueState.value.text
                            // Both bounds are inclusive: a draft of exactly minLength or maxLength
                            // characters is submitted.
                            if (draft.length < minLength) {
                                ToastUtils2.shortToast(
                                    BaseApplication.getInstance()
                                        .getString(R.string.home_story_text_lower_limit, minLength)
                                )
                            } else if (draft.length > maxLength) {
                                ToastUtils2.shortToast(
                                    StringResources.getString(R.string.home_ai_text_too_long)
                                )
                            } else {
                                onSubmit(textFieldValueState.value.text)
                            }
                            // onCancel runs on every trigger, whether a submit or a warning came
                            // before it.
                            onCancel()
                            dragOffsetState.floatValue = 0f
                            longSwipeState.value = false
                        }
                    } else {
                        // Any move that is not downward, including a zero delta, restarts
                        // accumulation from 0.
                        dragOffsetState.floatValue = 0f
                    }
                }
            }
        }
    }
}
