/*
 * Fetches the aggregation detail of an inspiration. If the calling coroutine is still active, it
 * hides the make-same loading and then either navigates to the topic detail or toasts the error.
 */
package app.story

import app.navigation2.NavigationEvent
import app.state.model.TopicInitParam
import app.toast.ToastUtils
import app.topic.usecase.DetailResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun StoryFeedCardViewModel.loadInspirationTopic(
    scope: CoroutineScope,
    inspirationId: String,
    prompt: String,
    entryType: String,
    source: String
) {
    val story = storyFeedItem.story
    val detail = getAggregationDetailUseCase.execute(
        type = "inspiration",
        id = inspirationId
    )
    // When the scope was cancelled during the fetch, the method returns without hiding the loading
    // or navigating.
    if (!scope.isActive) return
    hideLoading()
    when (detail) {
        is DetailResult.DetailSuccess -> {
            // A missing request id is sent as an empty string.
            navigatorDispatcher.emit(
                NavigationEvent.NavigateToTopicDetail(
                    TopicInitParam(
                        prompt,
                        detail.data,
                        "inspiration",
                        story.storyId,
                        entryType,
                        storyFeedItem.reqId ?: "",
                        source,
                    )
                )
            )
        }

        is DetailResult.DetailError -> {
            ToastUtils.shortToast(detail.message)
        }
    }
}
