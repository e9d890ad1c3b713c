/*
 * Refetches the current story's detail and hands the result to the view model's refresh callback.
 * It returns at once for AI_CREATOR sources or when pendingLoginFlag is false. A successful fetch
 * becomes a new card item passed with false. An invalid-story error passes the existing item with
 * true and toasts the message. Error code 2202 instead zeroes the comment, like and share counts
 * and sets the flag flow.
 */
package app.story

import app.model2.FeedSource
import app.model2.GestureType
import app.model2.StoryFeedCardItem
import app.model2.toFeedCardItem
import app.obtato.StoryGuidePrefs
import app.toast.ToastUtils2
import miio.DetailResult as FeedItemDetailResult
import miio.StoryValidator
import kotlinx.coroutines.flow.update
import lacp.LogUtils

internal class FeedItemDetailRefreshCoroutine(private val viewModel: StoryFeedCardViewModel) {
    suspend fun run() {
        val feedItem = viewModel.storyFeedItem
        if (viewModel.entrySource == FeedSource.AI_CREATOR) {
            return
        }
        if (!viewModel.pendingLoginFlag) {
            return
        }
        val storyId = feedItem.story.storyId
        val questionSheetId = feedItem.story.copyData?.questionSheetId
        val detailUseCase = viewModel.feedItemDetailUseCase
        // itemType 1 is passed with the story id; questionSheetId is null when the story has no
        // copyData.
        val detailResult = detailUseCase.fetchFeedItemDetail(
            itemType = 1,
            itemId = storyId,
            questionSheetId = questionSheetId,
        )
        when (detailResult) {
            is FeedItemDetailResult.Success -> {
                val newStoryFeedCardItem = detailResult.feedItem.toFeedCardItem(
                    reqId = detailResult.reqId,
                    isRec = detailResult.isRec,
                )
                viewModel.onFeedItemRefreshCallBack?.invoke(newStoryFeedCardItem to false)
            }

            is FeedItemDetailResult.Error -> {
                val errorCode = detailResult.errorCode
                if (errorCode != null && StoryValidator.isStoryInvalid(errorCode)) {
                    // Clears the stored tap-guide-shown flag only while a TAP guide dialog is
                    // showing.
                    if (viewModel.mutableUiState.value.showGuideDialog && viewModel.mutableUiState.value.guideType == GestureType.TAP) {
                        StoryGuidePrefs.setStoryTapGuideShown(false)
                        LogUtils.debug("StoryFeedCardViewModel", "[GestureGuide] TAP guide flag set to false")
                    }
                    viewModel.onFeedItemRefreshCallBack?.invoke(StoryFeedCardItem(storyFeedItem = feedItem) to true)
                    ToastUtils2.shortToast(detailResult.message)
                } else if (errorCode in 2202..2202) {
                    viewModel._commentsFlow.update { 0 }
                    viewModel._likesFlow.update { 0 }
                    viewModel._sharesFlow.update { 0 }
                    viewModel._flagFlow.update { true }
                }
            }
        }
    }
}
