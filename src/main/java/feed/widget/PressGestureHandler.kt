package feed.widget

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import lacp.LogUtils
import app.player.callback.PlayerStateListener
import feed.card.StateQuad
import kotlin.jvm.internal.Ref

/** 按压手势处理器，在手指抬起后结束长按状态。 */
class PressGestureHandler(
    private val longPressed: Ref.BooleanRef,
    private val feedState: State<PlayerStateListener?>,
    private val gestureActive: MutableState<Boolean>,
    private val pressedState: MutableState<Boolean>,
) {
    suspend fun PressGestureScope.onPress(offset: Offset) {
        // 重置长按标记
        longPressed.element = false

        // While a pinch or another press is active, this press only waits and never ends a long
        // press.
        if (gestureActive.value || pressedState.value) {
            // 手势已在进行中，仅等待抬起
            tryAwaitRelease()
            return
        }

        // 等待手势结束（tryAwaitRelease 返回 true 表示手指抬起，返回 false 表示触摸被取消）
        tryAwaitRelease()
        // 手势结束后，若处于长按状态则结束长按
        if (longPressed.element) {
            LogUtils.debug("FeedGestureContainer", "长按手势结束，调用 onLongPressEnd")
            // A null listener sends nothing; a listener that is not a StateQuad makes
            // this cast throw.
            feedState.value?.let { ((it as StateQuad).pauseCallbackState.value as (Boolean) -> Unit).invoke(false) }
            longPressed.element = false
        }
    }
}
