/*
 * Lets a nested scrollable child share drag input with the anchored-draggable card. Scroll goes
 * into the card's offset while the card is displaced, or when the child leaves downward scroll
 * unused. Flings end by settling the card with a spring. Every callback does nothing while
 * enabledState is false, and onPostFling always passes the whole remaining velocity on.
 */
package app.swipe.anim

import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * 将滚动嵌套事件桥接到 AnchoredDraggable，实现列表滑动与卡片展开联动。
 */
internal class SwipeNestedScrollConnection(
    private val enabledState: State<Boolean>,
    private val draggableState: AnchoredDraggableState<*>
) : NestedScrollConnection {
    /**
     * 预滚动阶段：卡片已有位移时，滚动优先由 AnchoredDraggable 消费。
     */
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        if (!enabledState.value) {
            return Offset.Zero
        }
        // 已有位移时优先消费滚动
        if (available.y != 0f && draggableState.offset > 0f) {
            val consumed = draggableState.dispatchRawDelta(available.y)
            return Offset(0f, consumed)
        }
        return Offset.Zero
    }

    /**
     * 后置滚动阶段：将剩余的向下滚动交给 AnchoredDraggable。
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        if (!enabledState.value) {
            return Offset.Zero
        }
        // fling 且卡片没有位移时不消费
        if (available.y > 0) {
            if (source == NestedScrollSource.Fling && draggableState.offset <= 0f) {
                return Offset.Zero
            }
            val consumedY = draggableState.dispatchRawDelta(available.y)
            return Offset(0f, consumedY)
        }
        return Offset.Zero
    }

    /**
     * 松手后以弹簧动画使卡片落到稳定态。
     */
    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity
    ): Velocity {
        if (!enabledState.value) {
            return available
        }
        // Settles after every fling whatever velocity was consumed. Returning available leaves all
        // unused velocity visible to parents.
        draggableState.settle(spring())
        return available
    }
}
