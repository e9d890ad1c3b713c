/*
 * Runs a suspending block, picked by the integer action, that usually waits a fixed time and then
 * writes a new value into a Compose MutableState. An instance can be passed wherever a `suspend
 * (CoroutineScope) -> Unit` is accepted. Most branches set a Boolean state true or false, and some
 * act only if it is currently true. Two branches toggle forever until cancelled, one truncates a
 * String, and two move START_RECORD to PRESS_RECORDING. The casts are unchecked, so callers must
 * pair each action with a state of matching type.
 */
package app.compose2

import androidx.compose.runtime.MutableState
import app.asr.RecordState as AsrRecordState
import lacp.AppLogger
import app.toast.ToastUtils
import valnetro.RecordState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// 多个界面共用的延迟状态更新协程体，由 action 选择具体分支
class DelayedStateUpdate<T>(val action: Int, val state: MutableState<T>, val delay: Int = 0) : suspend (CoroutineScope) -> Unit {
    /**
     * Every branch except 7 suspends in delay before writing, so cancelling the calling coroutine
     * during the wait skips the write.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (action) {
            0 -> {
                val value = state.value
                // A false or non-Boolean value returns at once and leaves the toast interception
                // flag untouched.
                if (value is Boolean && value) {
                    try {
                        AppLogger.logD("Exit prompt shown, starting 2s countdown", "FinishBackHandler")
                        delay(2000)
                        AppLogger.logD("2s elapsed, hiding exit prompt", "FinishBackHandler")

                        @Suppress("UNCHECKED_CAST")
                        (state as MutableState<Boolean>).value = false
                    } finally {
                        // Runs both after the full wait and when cancelled mid-wait, so
                        // interception is always cleared; the prompt is reset to false only when
                        // the 2 s wait completes.
                        ToastUtils.setInterceptByFinishHandler(false)
                    }
                }
            }

            1 -> {
                delay(300)
                // The value is checked again after 300 ms, so only a state still at START_RECORD
                // becomes PRESS_RECORDING; any other value is left as it is.
                if (state.value == RecordState.START_RECORD) {

                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<RecordState>).value = RecordState.PRESS_RECORDING
                }
            }

            2 -> {
                delay(50)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
            }

            3 -> {
                delay(200)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
            }

            4 -> {
                delay(200)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
            }

            5 -> {
                delay(100)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = false
            }

            6 -> {
                delay(100)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = false
            }

            7 -> {
                // 截断超出长度上限的输入
                if (delay > 0) {
                    val inputText = state.value as String
                    if (inputText.length > delay) {
                        @Suppress("UNCHECKED_CAST")
                        (state as MutableState<String>).value = inputText.take(delay)
                    }
                }
            }

            8 -> {
                // The value is checked before the 1600 ms wait only, so false is written even if
                // the state changed during it.
                if (!(state.value as? Boolean ?: false)) return
                delay(1600)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = false
            }

            9 -> {
                if (!(state.value as? Boolean ?: false)) return
                delay(1600)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = false
            }

            10 -> {
                if (!(state.value as? Boolean ?: false)) return
                delay(600)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>)?.value = false
            }

            11 -> {
                delay(530)
                // First flip at 530 ms, then every 530 ms (true→false at 530, false→true at 1060);
                // only cancellation ends the loop.
                while (true) {
                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<Boolean>).value = !(state.value as Boolean)
                    delay(530)
                }
            }

            12 -> {
                delay(530)
                while (true) {
                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<Boolean>).value = !(state.value as Boolean)
                    delay(530)
                }
            }

            13 -> {
                delay(300)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
            }

            14 -> {
                delay(100)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = false
            }

            15 -> {
                delay(200)
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
            }

            else -> {
                delay(300)
                // Actions outside 0..15 land here and use the app.asr RecordState rather than the
                // valnetro one used by action 1.
                if (state.value == AsrRecordState.START_RECORD) {
                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<AsrRecordState>).value = AsrRecordState.PRESS_RECORDING
                }
            }
        }
    }
}
