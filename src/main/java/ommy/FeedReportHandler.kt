/*
 * Loads one feed item's detail and drives the loading and error flags of the view model's UI state
 * around that fetch. run first shows the loading page. It then either stores the mapped item and
 * clears both flags, or shows the error page. An invalid-story error also leaves the screen after
 * a short pause.
 */
package ommy

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import miio.DetailResult
import miio.StoryValidator
import app.model2.toFeedCardItem
import app.state.model.FeedItemIdentity

class FeedReportHandler(
    private val viewModel: SingleFeedViewModel,
    private val request: FeedItemIdentity,
) {
    suspend fun run() {
        val stateFlow = viewModel.uiState
        try {
            stateFlow.update {
                it.copy(showLoadingPage = true, showErrorPage = false)
            }
            // The question sheet id is sent only when itemType is 1; for any other type the third
            // argument is null.
            val res = viewModel.feedRepository.fetchFeedItemDetail(
                request.itemType,
                request.itemId,
                request.questionSheetId.takeIf { request.itemType == 1 }
            )
            when (res) {
                is DetailResult.Success -> {
                    val mapped = res.feedItem.toFeedCardItem(res.reqId, res.isRec)
                    // A detail that toFeedCardItem cannot map counts as a failure, so setFeedItem
                    // is skipped and the error page shows.
                    if (mapped == null) {
                        stateFlow.update { it.copy(showLoadingPage = false, showErrorPage = true) }
                        return
                    }
                    viewModel.setFeedItem(mapped)
                    stateFlow.update {
                        it.copy(showLoadingPage = false, showErrorPage = false)
                    }
                }
                is DetailResult.Error -> {
                    if (res.errorCode != null && StoryValidator.isStoryInvalid(res.errorCode)) {
                        stateFlow.update {
                            it.copy(showLoadingPage = false, showErrorPage = true, errorMessage = res.message)
                        }
                        // The 300 ms pause keeps the error page and its message visible before
                        // handleBackAction runs.
                        delay(300)
                        viewModel.handleBackAction()
                    } else {
                        stateFlow.update { it.copy(showLoadingPage = false, showErrorPage = true) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the fetch or mapping is logged and ends on the error page.
            AppLogger.getLogWTF(e)
            stateFlow.update { it.copy(showLoadingPage = false, showErrorPage = true) }
        }
    }
}
