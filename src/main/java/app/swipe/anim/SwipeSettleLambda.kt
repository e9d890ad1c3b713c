/*
 * Small helpers around the swipe card. They reset a leftover card offset, clear focus, and forward
 * expansion, click-enabled, refresh and push-message events, each gated on a boolean flag.
 */
package app.swipe.anim

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.user.CopyData
import lacp.LogUtils
import app.points.card.PointDetailCardViewModel
import app.push.PushDispatcher

/**
 * 若未处于展开态且 offset 为正，则将剩余 offset 清零。
 */
internal suspend fun settleRemainingOffset(
    draggableState: AnchoredDraggableState<*>,
    isExpanded: Boolean
) {
    // For example, an offset of 40 dispatches a raw delta of -40, which moves the card directly
    // with no animation.
    if (!isExpanded && draggableState.offset > 0f) {
        draggableState.dispatchRawDelta(-draggableState.offset)
    }
}

/**
 * 非展开态下清除焦点。
 */
internal fun clearFocusUnlessExpanded(
    focusManager: FocusManager,
    isExpanded: Boolean
) {
    if (!isExpanded) {
        focusManager.clearFocus()
    }
}

/**
 * Calls onExpand with the fixed arguments 1 and 1, and only while expanded.
 */
internal fun invokeIfExpanded(
    onExpand: (Int, Int) -> Unit,
    isExpanded: Boolean
) {
    if (isExpanded) {
        onExpand(1, 1)
    }
}

/**
 * Invokes whatever callback the state holds at call time, so the latest lambda receives the flag.
 */
internal suspend fun notifyClickEnabled(
    enabledState: State<(Boolean) -> Unit>,
    enabled: Boolean
) {
    enabledState.value(enabled)
}

/**
 * Writes a debug log line with the flag and questionSheetId, which prints as null when copyData is
 * null.
 */
internal fun logClickEnabled(
    isClickEnabled: Boolean,
    copyData: CopyData?
) {
    LogUtils.debug(
        "MakeSameCard",
        "MakeSameCard clickEnabled changed: clickEnabled=$isClickEnabled," +
                " questionSheetId=${copyData?.questionSheetId}"
    )
}

/**
 * 展开态下，若仍有更多数据、未在加载且列表非空，则刷新。
 */
internal suspend fun PointDetailCardViewModel.refreshIfExpanded(isExpanded: Boolean) {
    val value = state.value
    if (isExpanded && value.hasMore && !value.isLoadingMore && value.assetRecordList.isNotEmpty()) {
        refreshPoints()
    }
}

/**
 * Sends the message to the arrived handler when arrived is true, and to the clicked handler
 * otherwise.
 */
internal fun dispatchPushMessage(
    arrived: Boolean,
    message: PushMessage
) {
    if (arrived) {
        PushDispatcher.dispatchArrived(message)
    } else {
        PushDispatcher.dispatchClicked(message)
    }
}
