/*
 * Lays the interaction rail along the card's bottom end, above the bottom content. It shows
 * counts, like and follow state read from the view model's flows. Rail taps call view model
 * handlers that set flags in uiState.overlayState. Recomposition turns each flag into its share,
 * report, delete or visibility dialog, and each dialog's dismiss calls the matching hide method to
 * clear it. The comment panel follows commentViewModel's showOverlay flag instead, and its count
 * changes write back into the view model's comment count.
 */
package app.fenbelix

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.comment.CommentInitParam
import app.comment.ui.CommentOverlay
import app.model2.FeedSource
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedConfig
import app.report.ReportDialog
import app.share.visibility.VisibilitySettingsBottomSheetDialog
import app.state.model.UserInitParam
import app.toast.ToastUtils
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R
import feed.card.FeedInteractionRail
import home.feed.widget.convertNumToText
import kotlinx.coroutines.launch
import mers.PermissionType2
import share.DeleteConfirmDialog
import app.share.GenericShareDialog

/**
 * The interactive comic card's author, follow, like, comment and share rail with the share sheet,
 * report, delete and visibility dialogs and the comic's comment panel, all run by [viewModel].
 */
@Composable
internal fun BoxScope.FenbeLixFeedCardChrome(
    viewModel: FenbeLixViewModel2,
    feedItem: InteractiveComicFeedItem,
    storyFeedConfig: StoryFeedConfig,
    currentPageName: String,
    onOpenUserPage: (UserInitParam) -> Unit,
) {
    // The activity and lifecycle owner are only handed to showShareDialog.
    val activity = LocalActivity.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val comic = feedItem.interactiveComic
    val creator = comic.creator
    val uiState by viewModel.uiState.collectAsState()
    val liked by viewModel.liked.collectAsState()
    val likes by viewModel.likes.collectAsState()
    val comments by viewModel.comments.collectAsState()
    val shares by viewModel.shares.collectAsState()
    val followed by viewModel.followed.collectAsState()
    val visibility by viewModel.visibility.collectAsState()
    val commentViewModel = viewModel.commentViewModel
    val showComments = commentViewModel.uiState.collectAsState().value.showOverlay
    // The owner gets no follow button, and a "more" icon and label in place of the share icon and
    // count.
    val isOwner = AccountHelper.isCurrentUser(creator?.userId)
    // The page name the share sheet reports. For example, the owner on USER_FEED gives "mine",
    // another user gives "profile", and sources other than the two user feeds give "feed".
    val shareSource = when (storyFeedConfig.source) {
        FeedSource.USER_FEED -> if (isOwner) "mine" else "profile"
        FeedSource.USER_SINGLE_FEED -> "group_detail"
        else -> "feed"
    }

    // Bottom padding of bottomHeight keeps the rail above the feed's bottom content.
    FeedInteractionRail(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(bottom = storyFeedConfig.bottomContentParams.bottomHeight),
        avatarUrl = creator?.avatar,
        hasFollow = creator != null && !isOwner,
        isFollowed = followed,
        followKey = comic.contentId,
        likeIconRes = if (liked) R.drawable.home_icon_like_filled else R.drawable.home_icon_like,
        likeText = likes.convertNumToText(),
        commentText = comments.convertNumToText(),
        shareIconRes = if (isOwner) R.drawable.home_icon_more else R.drawable.home_icon_share,
        shareText = if (isOwner) stringResource(CommonR.string.common_more) else shares.convertNumToText(),
        onAvatarClick = {
            creator?.let { onOpenUserPage(UserInitParam(currentPageName, it.userId, groupId = comic.contentId, reqId = feedItem.reqId)) }
        },
        onFollowClick = { viewModel.handleFollowClicked(feedItem, currentPageName) },
        onLikeClick = { viewModel.handleLikeClicked(currentPageName) },
        onCommentClick = {
            // The first open asks the comic's first page of comments.
            if (commentViewModel.page == 0) {
                // The callback ignores the load result, so the panel opens at once, while the
                // first page is still loading.
                commentViewModel.initialize(CommentInitParam(comic.contentId, 2, comic.contentId)) {}
            }
            commentViewModel.setPanelVisible(true)
        },
        onShareClick = {
            viewModel.showShareDialog(activity, lifecycleOwner, currentPageName, storyFeedConfig.sourcePageName, shareSource)
        },
    )

    // The generic sheet leaves each item's success callback as the view model set it (its own
    // share report, the server's share and the count); the story sheet would put its own in place.
    uiState.overlayState.shareActionList?.let { items ->
        GenericShareDialog(initialShareData = items, onDismiss = viewModel::hideShareDialog)
    }
    // Shown while showReportDialog is set; hideReportDialog clears it on dismiss.
    if (uiState.overlayState.showReportDialog) {
        ReportDialog(
            storyId = comic.contentId,
            authorId = creator?.userId,
            currentPage = currentPageName,
            reqId = feedItem.reqId,
            onDismiss = viewModel::hideReportDialog,
        )
    }
    // Choosing friends-only hides the dialog through hideDeleteConfirm when the update succeeds
    // and shows a toast with the message when it fails. Delete hides the dialog first. It then
    // launches the deletion in viewModelScope, so the deletion is not cancelled if this composable
    // leaves.
    if (uiState.overlayState.showDeleteConfirm) {
        DeleteConfirmDialog(
            permission = visibility,
            visibility = comic.reviewStatus,
            groupId = comic.contentId,
            feedTarget = viewModel.buildFeedInteractionTarget(),
            onOnlyFriends = {
                viewModel.updateVisibility(PermissionType2.FRIENDS_ONLY, viewModel::hideDeleteConfirm) { ToastUtils.shortToast(it) }
            },
            onDelete = {
                viewModel.hideDeleteConfirm()
                viewModel.viewModelScope.launch { viewModel.deleteFeedItem() }
            },
            onCancel = viewModel::hideDeleteConfirm,
            onDismiss = viewModel::hideDeleteConfirm,
        )
    }
    // A visibility of 2 preselects FRIENDS_ONLY, and every other value preselects PUBLIC. Picking
    // an option closes the sheet on success and shows a toast on failure.
    if (uiState.overlayState.showVisibilitySettingsSheet) {
        VisibilitySettingsBottomSheetDialog(
            selectedOption = if (visibility == 2) PermissionType2.FRIENDS_ONLY else PermissionType2.PUBLIC,
            groupId = comic.contentId,
            feedTarget = viewModel.buildFeedInteractionTarget(),
            onOptionSelected = { option ->
                viewModel.updateVisibility(option, viewModel::hideVisibilitySettingsSheet) { ToastUtils.shortToast(it) }
            },
            onDismiss = viewModel::hideVisibilitySettingsSheet,
        )
    }
    // Count changes from the panel go into commentsMutable, which the rail's comment text
    // collects.
    if (showComments) {
        CommentOverlay(
            source = storyFeedConfig.source,
            storyId = comic.contentId,
            commentViewModel = commentViewModel,
            authorId = creator?.userId,
            currentPage = currentPageName,
            reqId = feedItem.reqId,
            onAvatarClicked = { userId ->
                onOpenUserPage(UserInitParam(currentPageName, userId, true, comic.contentId, feedItem.reqId))
            },
            onDismiss = { commentViewModel.setPanelVisible(false) },
            onCommentCountChanged = { count -> viewModel.commentsMutable.value = count },
            navigateToLoginScreen = { entrance -> viewModel.navigateToLogin(currentPageName, entrance) },
        )
    }
}
