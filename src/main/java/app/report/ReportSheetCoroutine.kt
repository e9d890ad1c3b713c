/*
 * Prepares a ReportViewModel for one report target and tracks swipes in a story pager.
 * submitReportSheet first writes the analytics context and target type. It then picks one branch
 * by ReportTarget, which either calls an initializer on the view model or sets the ids, mode,
 * callbacks and a reset UI state itself before loading items. trackPageChange compares the pager's
 * page with the last displayed index, sends reports for that direction and stores the new page in
 * a float state.
 */
package app.report

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.story.pageCountOf
import app.story.pageIndexOf
import app.story.setSliderValue
import app.story.sliderValue
import app.obtato.StoryReporter
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState
import kotlinx.coroutines.flow.update

object ReportSheetCoroutine {
    /**
     * Branches are tried in order, and each needs a non-blank id; COMMENT also needs
     * onUserSelected. If none matches, only the first four statements take effect and the form
     * state is left as it was.
     */
    fun submitReportSheet(viewModel: ReportViewModel, context: ReportAnalyticsContext, type: ReportTarget, onDismiss: () -> Unit, onSubmited: (() -> Unit)?, storyId: String?, authorId: String?, contentType: Int, commentId: String?, onUserSelected: ((String?, Int?) -> Unit)?, targetId: String?) {
        viewModel.trackingInfo = context
        viewModel.reportTargetType = type
        // The flag is cleared before logging; the comment and user branches log again after item
        // loading is launched.
        viewModel.reportPanelShown = false
        viewModel.logReportPanelShown()
        if (type == ReportTarget.AUTHOR_INPUT && storyId != null && !storyId.isBlank()) {
            // A null authorId is replaced by the story id, so authorId null and storyId s1 passes
            // s1 for both arguments.
            viewModel.initialForAuthorInfo(
                contentType,
                if (authorId == null) storyId else authorId,
                storyId,
                onSubmited,
                onDismiss
            )
        } else if (type == ReportTarget.COMMENT && commentId != null && !commentId.isBlank() && onUserSelected != null) {
            viewModel.contentType = 1
            viewModel.commentId = commentId
            viewModel.parentCommentId = null
            viewModel.formMode = TargetKind.COMMENT
            viewModel.onDismiss = onDismiss
            viewModel.onSubmit = onUserSelected
            // Resets to comment mode with empty lists, cleared selections, empty text and
            // submitting off, so items from an earlier target are not shown.
            viewModel.uiState.update { it.copy(TargetKind.COMMENT, emptyList(), emptyList(), emptyList(), null, null, null, "", isSubmitting = false) }
            viewModel.launchLoadReportItems()
            viewModel.logReportPanelShown()
        } else if (type == ReportTarget.STORY && storyId != null && !storyId.isBlank()) {
            viewModel.initialForStory(
                contentType,
                if (authorId == null) storyId else authorId,
                targetId,
                storyId,
                onDismiss
            )
        } else if (type == ReportTarget.USER && targetId != null && !targetId.isBlank()) {
            // For a user report the target id is stored in parentCommentId and commentId is
            // cleared.
            viewModel.parentCommentId = targetId
            viewModel.contentType = 1
            viewModel.commentId = null
            viewModel.formMode = TargetKind.USER
            viewModel.onDismiss = onDismiss
            viewModel.uiState.update { it.copy(TargetKind.USER, reportItems = emptyList(), storySelectedItem = null, userSelectedItem = null, commentSelectedItem = null, reportMoreText = "", isReportEmailValid = false, isSubmitting = false) }
            viewModel.launchLoadReportItems()
            viewModel.logReportPanelShown()
        }
    }

    fun trackPageChange(pagerState: PagerState, displayedPageIndex: Int, viewModel: StoryFeedItem, targetId: String?, storyConfig: StoryFeedConfig, authorId: String?, itemId: String?, onPlaybackStarted: ((Float) -> Unit)?, displayedPageIndexState: State<Int>, displayedPageCountState: State<Int>, pageChangeMonitor: MutableFloatState) {
        val result = pagerState.currentPage
        // Equal indexes report nothing. A higher pager index counts as forward: displayed 2 and
        // current 3 sends next_image with group_left_slide, while current 1 sends prev_image with
        // group_right_slide.
        if (result != displayedPageIndex) {
            if (result > displayedPageIndex) {
                StoryReporter.reportGroupPlayClick(
                    viewModel,
                    targetId,
                    storyConfig.sourcePageName,
                    "next_image",
                    authorId,
                    itemId
                )
                StoryReporter.reportPageClick(
                    viewModel,
                    targetId,
                    storyConfig.sourcePageName,
                    pageIndexOf(displayedPageIndexState),
                    pageCountOf(displayedPageCountState),
                    "group_left_slide"
                )
            } else {
                StoryReporter.reportGroupPlayClick(
                    viewModel,
                    targetId,
                    storyConfig.sourcePageName,
                    "prev_image",
                    authorId,
                    itemId
                )
                StoryReporter.reportPageClick(
                    viewModel,
                    targetId,
                    storyConfig.sourcePageName,
                    pageIndexOf(displayedPageIndexState),
                    pageCountOf(displayedPageCountState),
                    "group_right_slide"
                )
            }
            // The slider is updated only after both reports, and the optional callback gets the
            // value read back from it.
            setSliderValue(pageChangeMonitor, result)
            onPlaybackStarted?.invoke(sliderValue(pageChangeMonitor))
        }
    }
}
