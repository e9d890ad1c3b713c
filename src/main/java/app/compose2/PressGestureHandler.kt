/*
 * Turns pointer input into an on/off signal with a delayed off. A press reports true at once and
 * drops any pending off. A release or exit launches a coroutine in coroutineScope that reports
 * false after delayMillis. jobRef holds that one pending job and is shared with the caller, so a
 * new press within the delay keeps the state on.
 */
package app.compose2

import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PressGestureHandler(
    val onPress: (Boolean) -> Unit,
    val jobRef: Ref.ObjectRef<Job?>,
    val coroutineScope: CoroutineScope,
    val delayMillis: Long,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                when (event.type) {
                    PointerEventType.Press -> {
                        onPress(true)
                        // Cancels the pending off, so that a false from an earlier release cannot
                        // arrive after this press.
                        jobRef.element?.cancel()
                        jobRef.element = null
                    }
                    PointerEventType.Release, PointerEventType.Exit -> {
                        // Cancelling before launching keeps at most one pending false. For
                        // example, with delayMillis 300, a Release followed by an Exit restarts
                        // the 300 ms wait.
                        jobRef.element?.cancel()
                        jobRef.element = coroutineScope.launch {
                            TimedActionLambda(0, delayMillis, onPress).execute()
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
