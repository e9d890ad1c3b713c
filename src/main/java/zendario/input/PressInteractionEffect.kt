/*
 * Creates fresh Ref holders, wires them into a PressInteractionCollector and feeds it every
 * interaction from the source.
 */
package zendario.input

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 收集按压交互，短按释放时触发点击。
 */
internal suspend fun CoroutineScope.PressInteractionEffect(
    interactionSource: MutableInteractionSource,
    debounceMillis: Long,
    enabledState: State<Boolean>,
    onClickState: State<() -> Unit>
) {
    // These start empty, with no tracked press, a start time of 0 and no previous click, so the
    // first short release can click.
    val pressedInteraction = Ref.ObjectRef<Interaction?>()
    val pressStartTime = Ref.LongRef()
    val lastClickTime = Ref.ObjectRef<Long?>()
    val collector = PressInteractionCollector(
        pressedInteraction, pressStartTime, debounceMillis, lastClickTime, enabledState, onClickState
    )
    // Each call has its own state, shared only by this collector.
    interactionSource.interactions.collect(collector)
}
