/*
 * Resolves the interactive-story entry action and acts on it. It either selects the creator
 * directly or opens the intro page with an entry request that sends actions back to the role
 * library handler. Otherwise it passes upgrade data to the update manager or shows a toast
 * message.
 */
package lmor

import content.EntryRequest
import app.zendario.DirectCreatorState
import fenbelix.ErrorState
import app.zendario.OpenIntroState
import app.zendario.UnavailableState
import app.zendario.UpgradeAvailableState
import navigation.NavigationRequest
import app.toast.ToastUtils2
import app.home.version.UpdateManager

/**
 * 根据互动故事入口的结果直接选中、打开介绍页、处理升级数据或提示，结束后更新页面状态。
 */
internal suspend fun GlobalZenroBexViewModel.handleFenbeLixEntry() {
    // Because this runs in finally, isSubmitting is cleared even when resolving or handling the
    // action throws or the coroutine is cancelled.
    try {
        when (val state = fenbeLixEntryUseCase.resolveAction()) {
            is DirectCreatorState -> selectFenbeLixDirectly()
            is OpenIntroState -> {
                // Speech recognition is cancelled before navigating to the intro page.
                cancelAsrRecognition()
                navigatorDispatcher.navigate(
                    NavigationRequest.NavigateToFenbeLixIntro(
                        entryRequest = EntryRequest(
                            source = "creator_input",
                            mode = state.mode,
                            permissionStatus = state.statusData.permissionStatus(),
                            onAction = { action -> onRoleLibraryAction(action) }
                        )
                    )
                )
            }
            is UpgradeAvailableState -> state.statusData.upgradeData()?.let { upgradeData ->
                    UpdateManager.handleUpgradeData(upgradeData)
                }
            is UnavailableState -> ToastUtils2.shortToast(state.message)
            is ErrorState -> ToastUtils2.shortToast(state.message)
        }
    } finally {
        updateState { current ->
            current.copy(isSubmitting = false)
        }
    }
}
