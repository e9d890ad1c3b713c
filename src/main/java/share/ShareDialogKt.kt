/*
 * Shows the share panel for an optional story item, using a ShareViewModel scoped to the current
 * ViewModelStoreOwner. On first composition a ShareReportAction passes the initial items, the
 * dismiss callback and the story fields to the view model. The panel then renders the view model's
 * item state, forwards clicks to it, and reports a share panel show event by one of two reporting
 * paths.
 */
package share

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import share.action.SelectableItem
import app.model2.StoryFeedItem
import app.model2.toFeedInteractionTarget
import app.obtato.GroupSharePanelParams
import app.obtato.StoryEventReporter
import analytics.AppLogEventBuilder

/**
 * Share Dialog component
 * Provides UI for sharing story items
 * @param initialShareData List of items that can be shared
 * @param onDismiss Dismiss callback
 */
@Composable
fun ShareDialog(
    initialShareData: List<SelectableItem>,
    onDismiss: () -> Unit,
    storyItem: StoryFeedItem? = null,
    shareSource: String = "feed",
    following: Boolean = false
) {
    // checkNotNull throws an IllegalStateException with this message when no owner is provided in
    // composition.
    val shareViewModel: ShareViewModel =
        viewModel(viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        })
    val shareItems by shareViewModel.shareItemsState.collectAsState()
    // With no story item, both ids fall back to empty strings, which then flow into initialization
    // and the fallback report.
    val storyId = storyItem?.story?.storyId.orEmpty()
    val userId = storyItem?.story?.creator?.userId.orEmpty()
    val feedTarget = storyItem?.let { it.toFeedInteractionTarget() }
    // True only when following is false and the creator has both flags set; a null story or
    // creator gives false.
    val mutualFollow = !following &&
            storyItem?.story?.creator?.let { it.isFollowing && it.isFollower } == true
    // Keyed on Unit, so initialization runs once when the dialog enters composition; later
    // parameter changes are not sent again.
    LaunchedEffect(Unit) {
        share.ShareReportAction(
            shareViewModel,
            initialShareData,
            onDismiss,
            storyId,
            userId,
            shareSource,
            storyItem,
            mutualFollow,
            feedTarget
        ).invoke()
    }

    ShareDialogContent(
        shareItemList = shareItems,
        onShareAction = { shareViewModel.onShareItemClick(it) },
        onDismissRequest = onDismiss,
        onDismiss = {
            if (feedTarget != null) {
                StoryEventReporter.reportSharePanelShow(
                    GroupSharePanelParams(feedTarget, "group", shareSource)
                )
            } else {
                // Without a feed target the event is built by hand, with the same fixed "group"
                // share type and the given source.
                val event = AppLogEventBuilder
                    .create("share_panel_show")
                    .putString("group_id", storyId)
                event.putString("author_id", userId)
                event.putStringsAndReport(
                    "share_type", "group",
                    "share_source", shareSource
                )
            }
        }
    )
}

@Preview
@Composable
fun ShareDialogPreview() {
    ShareDialog(
        initialShareData = emptyList(),
        onDismiss = {},
        storyItem = null,
        shareSource = "feed"
    )
}
