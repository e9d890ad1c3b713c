/*
 * Runs SelneTraRunner for a story on the IO dispatcher and turns its result into navigation. A
 * success with a template either opens the inspiration aggregation page or hides loading and opens
 * make-same navigation, and then reports an inspiration click. A success without a template only
 * hides loading. A failure hides loading and toasts its message if there is one. The constructor
 * fields carry the tags and trace data that are forwarded to navigation and reporting.
 */
package app.story

import app.meme.usecase.SelneTraRunner
import app.meme.usecase.SelneTraUseCase
import app.obtato.StoryReporter
import app.toast.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class SelneTraCoroutine(
    private val viewModel: StoryFeedCardViewModel,
    private val storyId: String,
    private val sourceId: String?,
    private val storyTag: String,
    private val inspirationTag: String,
    private val feedSource: String,
    private val traceIds: Map<String, Any?>,
    private val guideTipId: String?,
    private val eventSource: String) {
    suspend fun run(
        scope: CoroutineScope
    ) {
        val result = withContext(Dispatchers.IO) {
            // A null sourceId is passed as an empty string.
            SelneTraRunner(storyId, viewModel.selneTraUseCase, sourceId.orEmpty())()
        }
        // Stops if the caller's scope was cancelled during the IO call, so no navigation, report
        // or toast follows.
        if (!scope.isActive) return
        when (result) {
            is SelneTraUseCase.Result2.Success -> {
                val navInfo = result.template
                if (navInfo == null) {
                    viewModel.hideLoading()
                    return
                }

                val inspirationId = navInfo.inspirationId
                // Aggregation needs all three conditions: the template's showInspirationPage, a
                // non-blank inspirationId, and the view model's approval for these tags. The view
                // model is only asked when the first two hold.
                val shouldNavigateToAggregation = navInfo.showInspirationPage &&
                        !inspirationId.isNullOrBlank() &&
                        viewModel.shouldNavigateToAggregation(
                            moduleTag = storyTag,
                            pageTag = inspirationTag,
                        )
                if (shouldNavigateToAggregation) {
                    viewModel.handleInspirationNavigation(
                        feedSource = feedSource,
                        moduleTag = storyTag,
                        traceIds = traceIds,
                        inspirationId = inspirationId,
                        pageTag = inspirationTag,
                    )
                } else {
                    viewModel.hideLoading()
                    viewModel.handleMakeSameNavigation(
                        feedSource = feedSource,
                        templateInfo = navInfo,
                        moduleTag = storyTag,
                        pageTag = inspirationTag,
                    )
                }

                // Reported after either navigation branch. requiredAvatarNum is null when the
                // template or its referImages is missing.
                StoryReporter.reportInspirationClick(
                    storyFeedItem = viewModel.storyFeedItem,
                    currentPage = feedSource,
                    fromPage = storyTag,
                    entryType = inspirationTag,
                    playId = guideTipId,
                    playSource = eventSource,
                    templateId = navInfo.templateId,
                    requiredAvatarNum = navInfo.template?.referImages?.size,
                    clickName = "make_copy",
                )
            }

            is SelneTraUseCase.Result2.Failed -> {
                viewModel.hideLoading()
                result.message?.let { message ->
                    ToastUtils2.shortToast(message)
                }
            }
        }
    }
}
