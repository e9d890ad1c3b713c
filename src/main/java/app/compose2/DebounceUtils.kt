/*
 * Two Compose modifier extensions wrap `clickable` and `combinedClickable` so that a tap runs
 * `onClick` only if at least `debounceTime` ms have passed since the last accepted tap, timed with
 * `SystemClock.elapsedRealtime()`. Each call site keeps its own last-accepted time in remembered
 * state. A remembered wrapper lambda reads and updates that time. Every tap, whether allowed or
 * blocked, is logged through `LogUtils.debug`.
 */
package app.compose2

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import lacp.LogUtils

/**
 * 防抖点击扩展函数 - 使用记住的点击 lambda 实现
 * 
 * 使用 remember 记住点击 lambda，使其在重组间保持不变，
 * 并记录上次点击时间，从而实现防抖功能。
 * 
 * @param debounceTime 防抖时间，默认 300ms
 * @param enabled 是否启用点击扩展
 * @param onClick 实际的点击处理逻辑
 * @return Modifier 应用了防抖点击的修饰符
 */
@Composable
fun Modifier.debounceClick(
    debounceTime: Long = 300L,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    onClick: () -> Unit
): Modifier {
    // When disabled, the receiver comes back unchanged, so no click handling is attached at all;
    // the combined variant instead forwards `enabled`.
    if (!enabled) {
        return this
    }

    // The time starts at 0, so the first tap passes as soon as time since boot is at least
    // `debounceTime`.
    var lastClickTime by remember { mutableLongStateOf(0L) }

    // The time is not one of these keys, so rebuilding the wrapper for a new `onClick`, `enabled`
    // or `debounceTime` keeps the last-accepted time.
    val realOnClick = remember(enabled, debounceTime, onClick) {
        {
            val currentTime = SystemClock.elapsedRealtime()
            val timeDiff = currentTime - lastClickTime

            LogUtils.debug("DebounceClick", "Click detected - enabled: $enabled, timeDiff: ${timeDiff}ms, debounceTime: ${debounceTime}ms")

            // With a `debounceTime` of 300 and the last accepted tap at 10,000, a tap at 10,250 is
            // blocked (50 ms short). A tap at 10,300 passes and becomes the new baseline. Blocked
            // taps never move the window.
            if (timeDiff >= debounceTime) {
                lastClickTime = currentTime
                LogUtils.debug("DebounceClick", "Click allowed - executing onClick()")
                onClick() // 执行实际的点击处理
            } else {
                LogUtils.debug("DebounceClick", "Click blocked by debounce - need to wait ${debounceTime - timeDiff}ms more")
            }
        }
    }

    return this.clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = realOnClick
    )
}

/**
 * 防抖组合点击扩展函数 - 使用记住的点击 lambda 实现
 *
 * 使用 remember 记住点击 lambda，使其在重组间保持不变，
 * 并记录上次点击时间，从而实现防抖功能。
 *
 * @param debounceTime 防抖时间，默认 300ms
 * @param enabled 是否启用点击扩展
 * @param onClick 实际的点击处理逻辑
 * @return Modifier 应用了防抖点击的修饰符
 */
@Composable
fun Modifier.debounceCombinedClickable(
    debounceTime: Long = 300L,
    enabled: Boolean = true,
    hapticFeedbackEnabled: Boolean = false, //触觉反馈（震动）
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    onLongClick: () -> Unit = {},
    onClick: () -> Unit
): Modifier {

    // This time is separate per call site and is used only by the short-click path.
    var combineLastClickTime by remember { mutableLongStateOf(0L) }

    val realOnClick = remember(enabled, debounceTime, onClick) {
        {
            val currentTime = SystemClock.elapsedRealtime()
            val timeDiff = currentTime - combineLastClickTime

            LogUtils.debug("debounceCombineClick", "Click detected - enabled: $enabled, timeDiff: ${timeDiff}ms, debounceTime: ${debounceTime}ms")

            if (timeDiff >= debounceTime) {
                combineLastClickTime = currentTime
                LogUtils.debug("debounceCombineClick", "Click allowed - executing onClick()")
                onClick() // 执行实际的点击处理
            } else {
                LogUtils.debug("debounceCombineClick", "Click blocked by debounce - need to wait ${debounceTime - timeDiff}ms more")
            }
        }
    }

    // Only `onClick` is debounced; `onLongClick` goes straight through, and `enabled` is
    // forwarded, so a disabled modifier stays attached but ignores input.
    return this.combinedClickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onLongClick = onLongClick,
        hapticFeedbackEnabled = hapticFeedbackEnabled, //触觉反馈（震动）
        onClick = realOnClick
    )
}
