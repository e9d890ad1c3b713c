/*
 * A process-wide flow carries speech-cancel signals; its one-slot buffer lets an emit pass a busy
 * collector without suspending.
 */
package app.asr

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** 语音取消事件通道 */
object AsrCancelEvents {
    val _cancelEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val cancelEvent = _cancelEvent.asSharedFlow()
}
