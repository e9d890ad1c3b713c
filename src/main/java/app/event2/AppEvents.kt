/*
 * Process-wide event bus: code posts FlowEvents through tryEmit or emit, and subscribers to events
 * receive only events sent after they subscribe.
 */
package app.event2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AppEvents {
    // 使用 SharedFlow 作为事件总线
    private val _events = MutableSharedFlow<FlowEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<FlowEvent> = _events.asSharedFlow()

    // 快速发送事件
    fun tryEmit(event: FlowEvent): Boolean {
        // Never suspends; once 64 events wait on slow collectors, the oldest is dropped to make
        // room.
        return _events.tryEmit(event)
    }

    // 发送事件，不关心是否成功
    fun emit(event: FlowEvent) {
        _events.tryEmit(event)
    }



}
