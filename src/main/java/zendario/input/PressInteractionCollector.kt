/*
 * Turns press interactions into click calls. A press is tracked with its start time, and only its
 * matching release can click, if held briefly and not too soon after the last click. All state
 * lives in Ref holders owned by the caller.
 */
package zendario.input

import android.os.SystemClock
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * 按压交互收集器，负责防抖处理。
 */
internal class PressInteractionCollector(
    private val pressedInteraction: Ref.ObjectRef<Interaction?>,
    private val pressStartTime: Ref.LongRef,
    private val debounceMillis: Long,
    private val lastClickTime: Ref.ObjectRef<Long?>,
    private val enabledState: State<Boolean>,
    private val onClickState: State<() -> Unit>
) : FlowCollector<Interaction> {
    override suspend fun emit(interaction: Interaction) {
        when (interaction) {
            is PressInteraction.Press -> {
                pressedInteraction.element = interaction
                pressStartTime.element = SystemClock.uptimeMillis()
            }
            is PressInteraction.Release -> {
                val now = SystemClock.uptimeMillis()
                val isEnabled = enabledState.value
                
                // debounceMillis caps the hold time: with 500, a press at 1000 that is released at
                // 1400 clicks, but one released at 1600 does not.
                if (isEnabled && 
                    interaction.press == pressedInteraction.element &&
                    now - pressStartTime.element < debounceMillis) {
                    val lastClick = lastClickTime.element
                    // The first click always passes; after a click at 2000, a release at 2250 is
                    // dropped and lastClickTime stays 2000.
                    val shouldClick = lastClick == null || now - lastClick >= 300L
                    
                    if (shouldClick) {
                        lastClickTime.element = now
                        // The callback is read from state at release time, so the latest lambda
                        // runs.
                        onClickState.value.invoke()
                    }
                }
                // Cleared after every release, whether it clicked or not.
                pressedInteraction.element = null
            }
            is PressInteraction.Cancel -> {
                // A cancel for some other press leaves the tracked one in place.
                if (interaction.press == pressedInteraction.element) {
                    pressedInteraction.element = null
                }
            }
        }
    }
}
