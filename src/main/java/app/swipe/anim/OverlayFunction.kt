/*
 * Lets a component be dragged vertically between a visible anchor at zero and a hidden anchor:
 * down by its own height, or up by its height plus the status bar inset. Each modifier measures
 * the component with onSizeChanged and rebuilds an AnchoredDraggableState keyed on that height. It
 * then shifts the content by the state's offset and hands the state and the close callback to
 * SettledValueObserver. The drag-down variant also adds a SwipeNestedScrollConnection and a settle
 * effect that both follow the enable flag.
 */
package app.swipe.anim

import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * 下滑关闭
 * 使用 offset 跟随拖动，松手后拖动距离超过阈值则停在隐藏位置
 *
 * @param height 松手时触发关闭的拖动距离阈值
 * @param enable 是否开启手势
 * @param onCloseCallBack 关闭的回调
 */
@Composable
fun Modifier.slideClose(
    height: Dp = 56.dp,
    enable: Boolean = true,
    onCloseCallBack: () -> Unit
): Modifier {
    val density = LocalDensity.current
    // Starts at 0 until the first measurement, so the first state has both anchors at 0. Each new
    // height recreates the state, and the new state starts again at Visible.
    var mComponentHeight by remember { mutableStateOf(0) }
    // The threshold ignores its argument and always returns the fixed height in pixels. For
    // example, 56.dp at density 2 gives 112 px.
    val fling = remember(density, height) {
        { _: Float -> with(density) { height.toPx() } }
    }
    val state = remember(mComponentHeight) {
        AnchoredDraggableState<SheetValue2>(
            initialValue = SheetValue2.Visible,
            anchors = DraggableAnchors {
                slideCloseAnchors(mComponentHeight)
            }
        )
    }
    // The remembered connection reads the latest enable through this holder, so toggling enable
    // does not recreate the connection.
    val enableState = rememberUpdatedState(newValue = enable)
    val nestedScrollConnection = remember(state) {
        SwipeNestedScrollConnection(enableState, state)
    }
    // Runs again each time enable changes.
    LaunchedEffect(enable) {
        settleRemainingOffset(state, enable)
    }
    LaunchedEffect(state, onCloseCallBack, enable) {
        SettledValueObserver(state, onCloseCallBack).observe()
    }
    return onSizeChanged { slideCloseSize ->
        mComponentHeight = slideCloseSize.height
    }.offset {
        // While disabled, the offset is forced to 0 whatever the drag state holds.
        slideCloseOffset(enable, state)
    }.nestedScroll(
        connection = nestedScrollConnection
    ).anchoredDraggable(
        state = state,
        orientation = Orientation.Vertical,
        enabled = enable,
        flingBehavior = AnchoredDraggableDefaults.flingBehavior(
            state = state,
            positionalThreshold = fling,
        ),
    )
}


/**
 * 上滑关闭
 * 使用 Offset 实现，隐藏位置在组件高度加状态栏高度之上
 *
 * @param height 松手时触发关闭的拖动距离阈值
 * @param onCloseCallBack 关闭的回调
 */
@Composable
fun Modifier.slideUpClose(
    height: Dp = 20.dp,
    onCloseCallBack: () -> Unit,
): Modifier {
    val density = LocalDensity.current
    var mComponentHeight by remember { mutableStateOf(0) }
    // Read on every recomposition but not used as a key for the state, so a changed inset only
    // reaches the anchors when the height also changes.
    val statusBarHeight = WindowInsets.statusBars.getTop(density)
    val fling = remember(density, height) {
        { _: Float -> with(density) { height.toPx() } }
    }
    val state = remember(mComponentHeight) {
        AnchoredDraggableState<SheetValue2>(
            initialValue = SheetValue2.Visible,
            anchors = DraggableAnchors {
                slideUpAnchors(statusBarHeight, mComponentHeight)
            }
        )
    }
    LaunchedEffect(state, onCloseCallBack) {
        SettledValueObserver(state, onCloseCallBack).observe()
    }
    return onSizeChanged { slideUpSize ->
        mComponentHeight = slideUpSize.height
    }.offset {
        slideUpOffset(state)
    }.anchoredDraggable(
        state = state,
        orientation = Orientation.Vertical,
        flingBehavior = AnchoredDraggableDefaults.flingBehavior(
            state = state,
            positionalThreshold = fling,
        )
    )
}

private fun DraggableAnchorsConfig<SheetValue2>.slideCloseAnchors(componentHeight: Int) {
    SheetValue2.Visible at 0f
    // For example, an 800 px tall component hides at 800, which is one full height below its
    // resting place.
    SheetValue2.Hidden at componentHeight.toFloat()
}

private fun DraggableAnchorsConfig<SheetValue2>.slideUpAnchors(statusBarHeight: Int, height: Int) {
    SheetValue2.Visible at 0f
    // For example, a height of 300 and a status bar of 60 put Hidden at -360, moving the component
    // up by 360 px.
    SheetValue2.Hidden at -(height + statusBarHeight).toFloat()
}

/**
 * Rounds the fractional drag offset to whole pixels for IntOffset.
 */
private fun slideCloseOffset(
    enable: Boolean,
    state: AnchoredDraggableState<SheetValue2>
) = IntOffset(0, if (enable) state.offset.roundToInt() else 0)

private fun slideUpOffset(state: AnchoredDraggableState<SheetValue2>) =
    IntOffset(0, state.offset.roundToInt())
