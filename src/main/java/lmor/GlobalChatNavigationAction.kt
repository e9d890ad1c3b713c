/*
 * Prepares the draft images, builds the global chat init param, and then navigates to replace the
 * current page with global chat.
 */
package lmor

import content.CreatorInitParam
import navigation.NavigationRequest

/**
 * 先准备草稿图片，再构建全局对话参数并发起导航；未能完成导航时重置页面状态。
 */
internal suspend fun GlobalZenroBexViewModel.navigateToGlobalChat(
    initParam: CreatorInitParam,
    source: String,
    isReplace: Boolean
) {
    // Every failure path, including a thrown exception, clears isAsrResultPending; after a
    // successful navigation the state is left untouched.
    try {
        if (!prepareDraftImagesForSubmit()) {
            updateState { current ->
                current.copy(isAsrResultPending = false)
            }
            return
        }
        val globalConversationInitParam =
            buildInitParam(initParam, source, isReplace) ?: run {
                updateState { current ->
                    current.copy(isAsrResultPending = false)
                }
                return
            }
        val navigated = navigatorDispatcher.navigate(
            NavigationRequest.ReplaceBraraFenWithGlobalChat(
                initParam = globalConversationInitParam
            )
        )
        if (!navigated) {
            updateState { current ->
                current.copy(isAsrResultPending = false)
            }
        }
    } catch (e: Throwable) {
        updateState { current ->
            current.copy(isAsrResultPending = false)
        }
        // The exception is rethrown after the reset, so callers and cancellation still see the
        // original error.
        throw e
    }
}
