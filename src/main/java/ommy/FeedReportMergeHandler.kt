/*
 * Refreshes an already shown feed item in the background. Unlike FeedReportHandler, it clears both
 * page flags instead of showing a loading page. It merges the fetched item into the current one
 * through mergeRefreshedFeedItem. Failures stay silent and leave the shown item unchanged, except
 * an invalid-story error, which sets the message and leaves the screen.
 */
package ommy

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import miio.DetailResult
import miio.StoryValidator
import app.model2.toFeedCardItem
import app.state.model.FeedItemIdentity

class FeedReportMergeHandler(
    private val viewModel: SingleFeedViewModel,
    private val request: FeedItemIdentity,
) {
    suspend fun run() {
        val stateFlow = viewModel.uiState
        try {
            stateFlow.update {
                it.copy(
                    showLoadingPage = false,
                    showErrorPage = false
                )
            }

            val itemType = request.itemType
            val res = viewModel.feedRepository.fetchFeedItemDetail(
                itemType,
                request.itemId,
                request.questionSheetId.takeIf { itemType == 1 }
            )
            when (res) {
                is DetailResult.Success -> {
                    val mapped = res.feedItem.toFeedCardItem(res.reqId, res.isRec)
                    // A null mapping is ignored, so the previously shown item stays as it is.
                    if (mapped != null) {
                        viewModel.setFeedItem(
                            viewModel.mergeRefreshedFeedItem(
                                viewModel.feedItem.value, mapped
                            )
                        )
                    }
                }

                is DetailResult.Error -> {
                    if (res.errorCode != null && StoryValidator.isStoryInvalid(res.errorCode)) {
                        stateFlow.update { it.copy(showLoadingPage = false, showErrorPage = false, errorMessage = res.message) }
                        // The error page stays hidden here, and the wait before leaving is 100 ms
                        // rather than the 300 ms used in FeedReportHandler.
                        delay(100)
                        viewModel.handleBackAction()
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged; the UI state is not touched.
            AppLogger.getLogWTF(e)
        }
    }
}
