/*
 * Each call performs one reset of Boolean flags, chosen by caseIndex. The first state is cast
 * without a check, so its value type must match the case.
 */
package app.recordui

import androidx.compose.runtime.MutableState
import app.comment.popup.CommentInputBarKt
import ommy.SingleFeedScreenKt
import kotlinx.coroutines.CoroutineScope
import valnetro.RecordState

/**
 * Effect body shared by several screens; [caseIndex] selects which pair of states is updated.
 */
class RecordingStateResetLambda(
    val recordingState: MutableState<*>,
    val flagState: MutableState<Boolean>,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            // Case 0 clears the pressed flag only once the recording state is back to IDLE.
            0 -> if (RecordingButtonKt.recordingStateOf(recordingState as MutableState<RecordState>) == RecordState.IDLE) RecordingButtonKt.setPressedFlag(flagState, false)
            // Case 1 clears the second flag only when the first reads false.
            1 -> if (!CommentInputBarKt.readCommentFlag(recordingState as MutableState<Boolean>)) CommentInputBarKt.setCommentFlag(flagState, false)
            else -> {
                // Any other case clears both flags without a condition.
                SingleFeedScreenKt.setFlagA(recordingState as MutableState<Boolean>, false)
                SingleFeedScreenKt.setFlagB(flagState, false)
            }
        }
    }
}
