/*
 * Turns a LifecycleOwner's start, resume and pause events into callbacks for the calling
 * composable. The observer is added when the effect starts, and it is removed on dispose or when
 * lifecycleOwner changes. A remembered flag tells onResume whether this is the first resume this
 * composition has seen.
 */
package app.compose2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun MonitorLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onStart: (() -> Unit)? = null,
    // 首次进入时执行的内容
    // true：首次进入 ，false：已经进入过
    onResume: (Boolean) -> Unit = {}, // 预留 onResume 事件
    onPause: () -> Unit = {}, // 界面隐藏 / 睡眠 / 跳转另一个界面
) {
    val isFirstResume = remember { mutableStateOf(true) } // 是否第一次执行 onResume
    // rememberUpdatedState lets the single registered observer call the newest lambdas after
    // recomposition, without adding the observer again.
    val currentOnStart = rememberUpdatedState(onStart)
    val currentOnResume = rememberUpdatedState(onResume)
    val currentOnPause = rememberUpdatedState(onPause)
    // Keyed on lifecycleOwner, so a new owner disposes the old observer and attaches a fresh one.
    // Adding an observer to an already resumed lifecycle replays ON_START and ON_RESUME straight
    // away.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> currentOnStart.value?.invoke()
                Lifecycle.Event.ON_RESUME -> {
                    // The first resume passes true and later ones pass false. The flag is
                    // remembered outside the effect, so it stays false even after the owner
                    // changes.
                    currentOnResume.value(isFirstResume.value)
                    isFirstResume.value = false
                }
                Lifecycle.Event.ON_PAUSE -> currentOnPause.value()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
