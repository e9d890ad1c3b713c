/*
 * Turns vertical drags at the top and bottom edges of a lazy grid into pull distances for refresh
 * indicators. onPreScroll runs before the grid scrolls. At an edge it moves the drag into
 * topPullOffset or bottomPullOffset, capped at the trigger distance, and it uses movement the
 * other way to retract an open pull. After release, onPostFling either calls the refresh callback,
 * if the pull reached its trigger, or launches a coroutine that steps the pull back to zero and
 * then hides the indicator. All offsets, flags and jobs live in caller-supplied state objects that
 * this class only reads and writes.
 */
package compose.widget

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/** Pause between two 10px steps of the indicator, about one frame at 60 fps. */
private const val BaseAnimationTime = 16L

/**
 * enabled, isRefreshing, isAppending and bottomEnabled are plain values fixed at construction, so
 * a change to them is only seen by a new instance. The MutableState and MutableFloatState
 * arguments are shared, so what is written here is visible to whoever holds them.
 */
class PullToRefreshConnection(
    private val enabled: Boolean,
    private val isRefreshing: Boolean,
    private val isAppending: Boolean,
    private val gridState: LazyGridState,
    private val triggerDistance: Float,
    private val hapticFeedback: HapticFeedback,
    private val bottomEnabled: Boolean,
    private val bottomTriggerDistance: Float,
    private val bottomIndicatorVisible: MutableState<Boolean>,
    private val topPullOffset: MutableFloatState,
    private val topIndicatorVisible: MutableState<Boolean>,
    private val bottomPullOffset: MutableFloatState,
    private val scope: CoroutineScope,
    private val topJob: MutableState<Job?>,
    private val onTopRefresh: () -> Unit,
    private val topIndicatorOffset: MutableFloatState,
    private val topRefreshingFlag: MutableState<Boolean>,
    private val bottomJob: MutableState<Job?>,
    private val onBottomRefresh: () -> Unit,
    private val bottomIndicatorOffset: MutableFloatState,
    private val bottomRefreshingFlag: MutableState<Boolean>,
) : NestedScrollConnection {
    /**
     * Each edge is handled independently when its pull offset is positive, so both edges could
     * animate in the same call.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (enabled && topPullOffset.floatValue > 0) {
            topIndicatorVisible.value = true
            topJob.value?.cancel()
            // The previous top job is cancelled first, so at most one top animation is stored in
            // topJob at a time.
            topJob.value = scope.launch {
                while (topPullOffset.floatValue > 0 && !isRefreshing && !isAppending) {
                    // Reaching the trigger leaves the pull and indicator as they are, because the
                    // reset below only runs once the pull is zero or less.
                    if (topPullOffset.floatValue >= triggerDistance) {
                        onTopRefresh()
                        break
                    }
                    val lastOffset = topIndicatorOffset.floatValue
                    // With triggerDistance 100 and a pull of 40, this sets the indicator to
                    // min(last + 10, -60), and the next step lowers the pull to 30.
                    topIndicatorOffset.floatValue = min(
                        lastOffset + 10f,
                        topPullOffset.floatValue - triggerDistance
                    )
                    // This step takes the pull offset back by 10 per pass, and never leaves it
                    // below zero.
                    topPullOffset.floatValue = (topPullOffset.floatValue - 10f).coerceAtLeast(
                        0f
                    )
                    if (topIndicatorOffset.floatValue == topPullOffset.floatValue - triggerDistance) break
                    delay(BaseAnimationTime)
                }
                // This runs after the loop ends, whether it ended by the pull reaching zero, a
                // break or a refresh. It only hides and resets the indicator and clears topJob
                // when nothing is left pulled.
                if (topPullOffset.floatValue <= 0) {
                    topIndicatorVisible.value = false
                    topRefreshingFlag.value = false
                    topIndicatorOffset.floatValue = 0f
                    topJob.value?.cancel()
                    topJob.value = null
                }
            }
        }
        if (enabled && bottomPullOffset.floatValue > 0) {
            bottomIndicatorVisible.value = true
            bottomJob.value?.cancel()
            // Mirrors the top animation, but the loop also stops when bottomEnabled is false, and
            // then a positive pull keeps the indicator shown.
            bottomJob.value = scope.launch {
                while (bottomPullOffset.floatValue > 0 && bottomEnabled
                    && !isRefreshing && !isAppending
                ) {
                    if (bottomPullOffset.floatValue >= bottomTriggerDistance) {
                        onBottomRefresh()
                        break
                    }
                    bottomIndicatorOffset.floatValue = min(
                        bottomIndicatorOffset.floatValue + 10f,
                        bottomPullOffset.floatValue - bottomTriggerDistance
                    )
                    bottomPullOffset.floatValue = (bottomPullOffset.floatValue -
                            10f
                            ).coerceAtLeast(0f)
                    if (bottomIndicatorOffset.floatValue ==
                        bottomPullOffset.floatValue - bottomTriggerDistance
                    ) {
                        break
                    }
                    delay(BaseAnimationTime)
                }
                if (bottomPullOffset.floatValue <= 0) {
                    bottomIndicatorVisible.value = false
                    bottomRefreshingFlag.value = false
                    bottomIndicatorOffset.floatValue = 0f
                    bottomJob.value?.cancel()
                    bottomJob.value = null
                }
            }
        }
        // The default result consumes none of the fling velocity.
        return super.onPostFling(consumed, available)
    }

    /**
     * Adds nothing to the default, so no leftover scroll is consumed after the grid has scrolled.
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return super.onPostScroll(consumed, available, source)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
    }

    /**
     * The branches run in order and the first match decides. An open bottom pull blocks
     * everything. A top pull or top retraction is handled next. An open top pull then blocks all
     * bottom handling.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (!enabled) return Offset.Zero
        val dy = available.y
        if (isRefreshing || isAppending) return Offset.Zero // 刷新中或加载中
        if (bottomIndicatorVisible.value) return Offset.Zero // 底部上拉还未释放

        // 通知滑动距离 > 0 开始下拉
        if (gridState.firstVisibleItemIndex == 0 &&
            gridState.firstVisibleItemScrollOffset == 0 &&
            dy > 0 && topPullOffset.floatValue < triggerDistance
        ) {
            val oldOffset = topPullOffset.floatValue
            // With triggerDistance 120, a pull of 100 and dy 30, the pull caps at 120 and 20 is
            // consumed. The haptic fires because the trigger was reached, and only the other 10
            // reaches the grid.
            topPullOffset.floatValue = (topPullOffset.floatValue + dy).coerceAtMost(triggerDistance)
            val consumed = topPullOffset.floatValue - oldOffset
            if (topPullOffset.floatValue >= triggerDistance) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            return Offset(0f, consumed) // 消费滑动距离
        }

        // 顶部指示器已显示且手向上滑动 → 收回顶部指示器
        if (topPullOffset.floatValue > 0 && dy < 0) {
            val oldOffset = topPullOffset.floatValue
            // With a pull of 50 and dy -80, the pull drops to 0 and -50 is returned, leaving -30
            // for the grid to scroll.
            topPullOffset.floatValue = (topPullOffset.floatValue + dy).coerceAtLeast(0f)
            val consumed = topPullOffset.floatValue - oldOffset
            return Offset(0f, consumed)
        }

        if (topIndicatorVisible.value) return Offset.Zero // 顶部下拉还未释放

        // 未启用底部上拉刷新，但底部指示器显示 → 收回底部指示器
        if (!bottomEnabled) {
            if (bottomPullOffset.floatValue > 0 && dy > 0) {
                val oldOffset = bottomPullOffset.floatValue
                bottomPullOffset.floatValue = (bottomPullOffset.floatValue - dy).coerceAtLeast(0f)
                val consumed = oldOffset - bottomPullOffset.floatValue
                return Offset(0f, consumed)
            }
            return Offset.Zero
        }

        // 检测到达底部：最后一个可见项是列表的最后一项，且其底部加上 afterContentPadding 仍在容器内
        val layoutInfo = gridState.layoutInfo
        // For an empty grid, this gives -1 and totalItems gives 0, so isLastItem is true.
        // lastVisibleItem is null, though, so atBottom stays false.
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        val totalItems = layoutInfo.totalItemsCount
        val isLastItem = lastVisibleIndex == totalItems - 1
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        val lastItemFullyVisible = lastVisibleItem != null &&
                lastVisibleItem.offset.y + lastVisibleItem.size.height <= layoutInfo.viewportEndOffset
        val hasEnoughSpaceAfter = lastVisibleItem?.let {
            it.offset.y + it.size.height + layoutInfo.afterContentPadding <= layoutInfo.viewportEndOffset
        } ?: false
        val atBottom = isLastItem && lastItemFullyVisible && hasEnoughSpaceAfter

        // 通知滑动距离 < 0 开始上拉
        if (atBottom && dy < 0 && bottomPullOffset.floatValue < bottomTriggerDistance) {
            val oldOffset = bottomPullOffset.floatValue
            // An upward drag has negative dy, so its size is added to the pull. The consumed
            // amount is returned negated to match the drag direction. Unlike the top edge,
            // reaching the bottom trigger gives no haptic.
            bottomPullOffset.floatValue = (bottomPullOffset.floatValue + -dy).coerceAtMost(bottomTriggerDistance)
            val consumed = bottomPullOffset.floatValue - oldOffset
            return Offset(0f, -consumed) // 消费滑动距离
        }

        // 底部指示器已显示且手向下滑动 → 收回底部指示器
        if (bottomPullOffset.floatValue > 0 && dy > 0) {
            val oldOffset = bottomPullOffset.floatValue
            bottomPullOffset.floatValue = (bottomPullOffset.floatValue - dy).coerceAtLeast(0f)
            val consumed = oldOffset - bottomPullOffset.floatValue
            return Offset(0f, consumed)
        }

        // No branch applied, so the grid gets the whole delta.
        return Offset.Zero
    }
}
