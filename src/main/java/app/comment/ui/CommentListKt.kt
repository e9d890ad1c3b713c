/*
 * Renders a story's comment section as a pull-to-refresh lazy list whose rows come from
 * displayItems, a mix of one author-input header, ordinary comments and copy-story cards, each
 * drawn by its own row composable. Refresh calls onLoadMore(true) and paging calls
 * onLoadMore(false), both from the list widget and from useLoadMore, which watches the scroll
 * position inside a LaunchedEffect keyed on listState. A menu click on the header stores its
 * AuthorInfo in showMenuAuthor, and while that value is non-null a popup of author actions is
 * shown. The list ends with either an empty-state block or a footer, chosen from items and from
 * whether a header leads displayItems.
 */
package app.comment.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup

import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.home.comment.data.AuthorInfo

import app.comment.action.CommentAction

import app.comment.CommentActionTarget

import compose.widget.PullToRefreshColumn

import app.comment.popup.NoMoreFooter

import moment.comment.CommentEvent
import moment.comment.CommentItem

import msg.copyStoryInfo

import kert.AppTheme
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Rows are drawn from displayItems, but the choice between the empty block and the footer reads
 * items, so callers pass both lists. Paging flags and all actions come from and go back to the
 * caller; the only state kept here is which author's menu is open.
 */
@Composable
fun CommentList(
    modifier: Modifier = Modifier,
    items: List<CommentItem>,
    displayItems: List<CommentEvent>,
    listState: LazyListState,
    isLoading: Boolean,
    isRefreshing: Boolean,
    hasMore: Boolean,
    bottomPadding: Dp,
    onLoadMore: (Boolean) -> Unit,
    onExpand: (String) -> Unit,
    onCollapse: (String) -> Unit,
    onReplyAction: (CommentAction.ReplayAction) -> Unit,
    onLikeAction: (CommentAction.LikeAction) -> Unit,
    onDelete: (String, String) -> Unit,
    onReport: (CommentActionTarget) -> Unit,
    storyId: String,
    userId: String?,
    currentPage: String,
    authorId: String?,
    onRequestLogin: (message: String?) -> Unit,
    onCommentView: (commentId: String, id: String, type: String) -> Unit,
    ownerId: Long,
    onAvatarClick: (String) -> Unit,
    onAuthorInputSubmit: () -> Unit = {},
    onAuthorInputCancel: () -> Unit = {},
    onCopyProjectInfo: () -> Unit = {},
    onDeleteAuthorInput: () -> Unit = {},
    onDismissAuthorMenu: () -> Unit = {},
    showAuthorInput: Boolean = true,
    maxPreviewLines: Int = 20,
    onExpandToggle: (Boolean, Int) -> Unit = { _, _ -> },
    onCommentClick: ((index: Int, commentId: String, dwellTimeMs: Int) -> Unit)? = null,
    onPositioned: ((LayoutCoordinates) -> Unit)? = null,
    expandAll: Boolean = false,
    copyStoryIndices: Map<String, Int> = emptyMap(),
    onStoryClick: ((String) -> Unit)? = null,
    onFooterClick: ((String) -> Unit)? = null,
    reqId: String? = null
) {
    // The signed-in viewer who wrote the story may delete any comment under it.
    val isStoryAuthor = userId != null && userId == authorId

    // Holds the AuthorInfo whose action menu is open, and null means no popup. remember keeps it
    // across recompositions but not after this composable leaves composition.
    val showMenuAuthor = remember { mutableStateOf<AuthorInfo?>(null) }

    // Horizontal padding is zero so rows span the full width, and bottomPadding is added after the
    // last row so the footer can be scrolled clear of it.
    val padding = PaddingValues(
        start = 0.dp,
        top = 8.dp,
        end = 0.dp,
        bottom = bottomPadding
    )

    // The boolean passed to onLoadMore separates a refresh (true) from a next-page request
    // (false). Each layout pass hands the list's coordinates to onPositioned when one is given.
    PullToRefreshColumn(
        modifier = modifier.onGloballyPositioned { coords -> onPositioned?.invoke(coords) },
        isRefreshing = isRefreshing,
        refreshEnabled = true,
        isLoadingMore = isLoading,
        canLoadMore = hasMore,
        onRefresh = { onLoadMore(true) },
        onLoadMore = { onLoadMore(false) },
        state = listState,
        values = padding
    ) {
        // Keys from commentItemKey let Compose keep each row's state while rows are inserted or
        // removed. For example, a comment with id c7 keeps the key comment_c7 wherever it moves.
        itemsIndexed(
            displayItems,
            key = { index, item -> commentItemKey(index, item) }
        ) { index, item ->
            when (item) {
                is CommentEvent.AuthorInput -> {
                    // A menu click here only records the AuthorInfo. The popup itself is composed
                    // after the list, from showMenuAuthor.
                    CommentAuthorView(
                        storyId = storyId,
                        authorInfo = item.info,
                        userId = userId,
                        currentPage = currentPage,
                        authorId = authorId,
                        onRequestLogin = onRequestLogin,
                        onAuthorInputSubmit = onAuthorInputSubmit,
                        onAuthorInputCancel = onAuthorInputCancel,
                        onMenuClick = { info -> showMenuAuthor.value = info },
                        showAuthorInput = showAuthorInput,
                        maxPreviewLines = maxPreviewLines,
                        onExpandToggle = onExpandToggle,
                    )
                }
                is CommentEvent.Comment -> {
                    // index is the row's position in displayItems, so it counts the header row
                    // when one leads the list.
                    CommentItemView(
                        item = item.item,
                        index = index,
                        onExpand = onExpand,
                        onCollapse = onCollapse,
                        onReplyAction = onReplyAction,
                        onLikeAction = onLikeAction,
                        // A top-level delete has no root, which the delete action takes as "".
                        onDelete = { commentId, rootId -> onDelete(commentId, rootId ?: "") },
                        onReport = onReport,
                        storyId = storyId,
                        rootId = authorId,
                        currentPage = currentPage,
                        entrance = reqId,
                        onRequestLogin = onRequestLogin,
                        onCommentView = onCommentView,
                        nowMillis = ownerId,
                        onAvatarClick = onAvatarClick,
                        onReplyToReply = onCommentClick,
                        isHighlighted = isStoryAuthor
                    )
                }
                is CommentEvent.CopyStory -> {
                    // The copied story's id looks up extra likes in copyStoryIndices. A missing
                    // copyStoryInfo, or an id absent from the map, gives 0. For example, a map of
                    // s1 to 3 and an id of s1 gives 3.
                    val copyStoryId = item.item.comment.copyStoryInfo?.storyId
                    // A card delete always passes an empty root id, the same as a top-level
                    // comment.
                    CopyStoryCardView(
                        comment = item.item.comment,
                        isStoryAuthor = isStoryAuthor,
                        onDelete = { commentId ->
                            onDelete(commentId, "")
                        },
                        onAvatarClick = onAvatarClick,
                        onRequestLogin = onRequestLogin,
                        onStoryClick = onStoryClick,
                        extraLikes = copyStoryId?.let { copyStoryIndices[it] } ?: 0,
                        referGroupId = storyId,
                        reqId = reqId,
                        onReport = onFooterClick
                    )
                }
            }
        }
        // Only the first row is checked, so the header counts only when it leads displayItems.
        val hasAuthorInput = displayItems.firstOrNull() is CommentEvent.AuthorInput
        // Shows when there are no comments and no leading header. A header alone is enough to
        // suppress the empty block.
        if (items.isEmpty() && !hasAuthorInput) {
            item(key = "empty_placeholder") {
                EmptyBlock()
            }
        }
        // This condition is the exact negation of the one above, so exactly one of the placeholder
        // and the footer is added.
        if (items.isNotEmpty() || hasAuthorInput) {
            item(key = "comment_footer") {
                // With no pages left, the footer says so. Otherwise only an 8dp gap ends the list
                // while more may load.
                if (!hasMore) {
                    NoMoreFooter()
                } else {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }

    // Each menu path below clears the stored author before calling out, so the menu is set to
    // close before the caller's handler runs.
    showMenuAuthor.value?.let { info ->
        val authorSelf = info.isAuthorSelf
        // The dp offsets become whole pixels for IntOffset. At a density of 2.0 this gives 32px
        // down and 16px in from the end.
        val density = LocalDensity.current
        val offsetY = with(density) { 16.dp.toPx().toInt() }
        val offsetX = with(density) { 8.dp.toPx().toInt() }
        // Menu sits at the top end, shifted 8dp left and 16dp down
        Popup(
            alignment = Alignment.TopEnd,
            offset = IntOffset(-offsetX, offsetY),
            onDismissRequest = { showMenuAuthor.value = null }
        ) {
            // Copy and delete each close the menu, run the caller's handler, then log the action,
            // while onDismiss logs nothing. Only the menu's own onDismiss calls
            // onDismissAuthorMenu; the popup's outside dismiss request just clears the state.
            AuthorActionMenu(
                isAuthorSelf = authorSelf,
                onCopyProjectInfo = {
                    showMenuAuthor.value = null
                    onCopyProjectInfo()
                    trackAuthorActionMenu(storyId, userId, currentPage, authorId, "copy_project_info")
                },
                onDeleteAuthorInput = {
                    showMenuAuthor.value = null
                    onDeleteAuthorInput()
                    trackDeleteAuthorInput(storyId, currentPage)
                },
                onDismiss = {
                    showMenuAuthor.value = null
                    onDismissAuthorMenu()
                }
            )
        }
    }

    // These let the long-lived effect read the newest hasMore, isLoading and onLoadMore without
    // restarting each time they change.
    val latestHasMore = rememberUpdatedState(hasMore)
    val latestIsLoading = rememberUpdatedState(isLoading)
    val latestOnLoadMore = rememberUpdatedState(onLoadMore)

    // Keyed on listState alone, so the watcher restarts only when a different list state is passed
    // in. It is cancelled when this composable leaves composition.
    LaunchedEffect(listState) {
        useLoadMore(
            listState = listState,
            currentHasMore = latestHasMore,
            currentIsLoading = latestIsLoading,
            currentOnLoadMore = latestOnLoadMore
        )
    }
}

/**
 * The header always gets the same key. Comments and copy-story cards use different prefixes, so
 * the same id yields distinct keys for the two kinds. A row without an id falls back to its index;
 * for example, a comment at index 4 gives comment_4.
 */
private fun commentItemKey(index: Int, item: CommentEvent): Any {
    return when (item) {
        is CommentEvent.AuthorInput -> "author_input_header"
        is CommentEvent.Comment -> "comment_${item.item.comment.commentId ?: index}"
        is CommentEvent.CopyStory -> "copy_story_${item.item.comment.commentId ?: index}"
    }
}

/**
 * Fills the space it is given and centres a 76dp circular icon above a semi-bold 16sp message. The
 * icon has no content description, so only the text is announced.
 */
@Composable
internal fun EmptyBlock(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(76.dp)
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The drawable fills the 76dp box and takes its tint from the theme, and the circle
            // clip trims its corners.
            Icon(
                painter = painterResource(HomeDrawableIds.home_icon_comment_empty),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = AppTheme.colors.iconTint
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(HomeStringIds.home_comment_empty),
            color = AppTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Asks for the next page (onLoadMore(false)) each time the list's last visible row comes within
 * three rows of the end, while more pages remain and no load is running.
 */
private suspend fun useLoadMore(
    listState: LazyListState,
    currentHasMore: State<Boolean>,
    currentIsLoading: State<Boolean>,
    currentOnLoadMore: State<(Boolean) -> Unit>,
) {
    // The block is re-run whenever the list layout or either State value changes, because each is
    // snapshot state read inside it.
    snapshotFlow {
        val layoutInfo = listState.layoutInfo
        // This is -1 when nothing is visible, a case the totalItemsCount guard also covers.
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        // totalItemsCount includes the header, placeholder and footer rows. For example, with 20
        // rows the condition turns true once index 17 or later is visible.
        layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 3 &&
            currentHasMore.value && !currentIsLoading.value
    }
        .distinctUntilChanged()
        .filter { it }
        .collect {
            // distinctUntilChanged followed by the filter emits once per false-to-true change, so
            // lingering near the end does not repeat the request. The flags are checked again
            // because they may change between emission and collection.
            if (currentHasMore.value && !currentIsLoading.value) currentOnLoadMore.value(false)
        }
}
