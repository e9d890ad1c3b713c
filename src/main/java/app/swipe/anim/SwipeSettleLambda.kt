package app.swipe.anim

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.user.CopyData
import reporting.ErrorReporting
import lacp.LogUtils
import app.globalchat.GlobalZenroBexViewModel2
import ai.creator.viewpager.ImageLoadState
import analytics.onboarding.OnboardingAnalytics
import app.points.card.CardViewModel
import app.push.PushDispatcher
import kotlinx.coroutines.launch

/**
 * 若未处于展开态且 offset 为正，则将剩余 offset 清零。
 */
internal suspend fun settleRemainingOffset(
    draggableState: AnchoredDraggableState<*>,
    isExpanded: Boolean
) {
    if (!isExpanded && draggableState.offset > 0f) {
        // Dispatching the negated offset moves the card back to zero. A zero or negative offset is
        // left as it is.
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
 * 预览状态变化时通知 ViewModel；进入预览时在预览功能的作用域内启动上报。
 */
internal suspend fun onTrackPreviewChanged(
    viewModel: GlobalZenroBexViewModel2,
    isPreview: Boolean
) {
    viewModel.trackPreview(isPreview)
    if (isPreview) {
        val previewFeature = viewModel.previewFeature
        // This runs in the preview feature's scope, so the call returns without waiting for the
        // enter report.
        previewFeature.coroutineScope.launch {
            previewFeature.trackCreatorPreviewEnterAction()
        }
    }
}

internal fun invokeIfExpanded(
    onExpand: (Int, Int) -> Unit,
    isExpanded: Boolean
) {
    if (isExpanded) {
        onExpand(1, 1)
    }
}

/**
 * 必要时触发请求加载图片。
 */
internal suspend fun ImageLoadState.updateLoadingState(isVisible: Boolean) {
    if (isLoading) {
        return
    }

    val currentJob = job
    // Once a job exists, only a change from hidden to visible goes on. Any other change just
    // records the visibility.
    if (currentJob != null && (!isVisible || wasVisible)) {
        wasVisible = isVisible
        return
    }
    wasVisible = isVisible

    // An active request is never started a second time.
    if (currentJob?.isActive == true) {
        return
    }

    // A successful result stops further loading. Any other result, including none yet, starts a
    // new request.
    when (result.value) {
        is ErrorReporting.SuccessResult -> { /*no-op*/
        }

        else -> job = scope.launch {
            request()
        }
    }
}

internal suspend fun notifyClickEnabled(
    enabledState: State<(Boolean) -> Unit>,
    enabled: Boolean
) {
    // The State is read on each call, so the latest callback is the one invoked.
    enabledState.value(enabled)
}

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

internal fun trackWelcomeIfExpanded(
    isExpanded: Boolean,
    afId: String?
) {
    if (isExpanded) {
        OnboardingAnalytics.trackStepShow(
            stepName = OnboardStepType.WELCOME,
            afId = afId
        )
    }
}

/**
 * 展开态下，若仍有更多数据、未在加载且列表非空，则刷新。
 */
internal suspend fun CardViewModel.refreshIfExpanded(isExpanded: Boolean) {
    // The state is read once, so all four conditions are checked against the same snapshot.
    val value = state.value
    if (isExpanded && value.hasMore && !value.isLoadingMore && value.assetRecordList.isNotEmpty()) {
        refresh(isLoadMore = false)
    }
}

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
