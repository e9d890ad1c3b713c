/*
 * Picks one of four views from `tabData`: a skeleton list while the first page loads, a retry card
 * on error, the user list when it has rows, and otherwise an empty-list message. In the list view,
 * a scroll watcher and `PullToRefreshColumn` share one `LazyListState`, and both call
 * `onLoadMore`. Pull-up passes `true` so the load-more animation shows; the scroll watcher passes
 * `false`. The long-running watcher reads the newest `tabData` through an updated state holder, so
 * it does not restart on every data change.
 */
package follow.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.home.HomeStrings as HomeStringResIds

import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import drawable.CommonIcons
import feed.widget.ImageLoadingCard
import follow.FollowTabData
import kert.AppTheme
import kotlinx.coroutines.flow.distinctUntilChanged

// Follower/following tab content with loading, error, empty and list states.
@Composable
fun FollowTabPage(
    values: PaddingValues = PaddingValues(0.dp),
    tabType: FollowType,
    tabData: FollowTabData,
    onRetryClick: (FollowType) -> Unit,
    onRefresh: (FollowType) -> Unit,
    onLoadMore: (FollowType, Boolean) -> Unit,
    onUserClick: (BaseUserInfo) -> Unit = {},
    onFollowClick: (BaseUserInfo) -> Unit = {},
) {
    val density = LocalDensity.current
    // Without this holder, the collector started below would keep seeing the `hasMore` and
    // `isLoadingMore` values from the composition that launched it, because that effect is keyed
    // only on the list state and row count.
    val tabDataState = rememberUpdatedState(tabData)

    // The branches are checked in order. If `isLoadingPage` and `isErrorPage` are both set, the
    // skeleton wins. The list appears only when neither flag is set and `userInfoList` has at
    // least one row.
    if (tabData.isLoadingPage) {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    top = values.calculateTopPadding(),
                    bottom = values.calculateBottomPadding(),
                ),
            ) {
                addSkeletonItems()
            }

            // `Box` stacks its children, so this card is drawn over the skeleton rows. Its width
            // is the window container width converted from pixels to dp with the current density.
            ImageLoadingCard(
                with(density) { LocalWindowInfo.current.containerSize.width.toDp() }
            )
        }

    } else if (tabData.isErrorPage) {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Retry passes `tabType` back, so one shared handler knows which tab to reload.
            EmptyCard(
                modifier = Modifier
                    .padding(horizontal = 85.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                iconRes = 0,
                title = stringResource(StringResIds.common_load_failed),
                titleColor = AppTheme.colors.textPrimary,
                subtitle = stringResource(StringResIds.common_check_network_retry),
                subtitleColor = AppTheme.colors.textSecondary,
                actionText = stringResource(StringResIds.common_retry),
                actionTextColor = AppTheme.colors.textPrimary,
                actionBackground = AppTheme.colors.buttonBackground,
                onAction = { onRetryClick(tabType) },
            )
        }

    } else if (tabData.userInfoList.isNotEmpty()) {

        // Watch the scroll position to request the next page.
        val listState = rememberLazyListState()
        val userCount = tabData.userInfoList.size
        // Keying on `userCount` restarts the collector when a page is appended. The restarted
        // `snapshotFlow` emits its first value again, so if the list is still near its end after
        // new rows arrive, another page is requested. Otherwise `distinctUntilChanged` would
        // swallow the repeated `true`.
        LaunchedEffect(listState, userCount) {
            LoadMoreOnScroll(
                listState = listState,
                tabDataState = tabDataState,
                onLoadMore = onLoadMore,
                tabType = tabType,
            )
        }

        // Pull-down refreshes the tab; pull-up loads the next page while the tab has more.
        PullToRefreshColumn(
            modifier = Modifier.fillMaxSize(),
            indicatorIcon = CommonIcons.commonLoadingIcon,
            isRefreshing = tabData.isRefreshing,
            refreshEnabled = true,
            isLoadingMore = tabData.showLoadingMoreAnim,
            canLoadMore = tabData.hasMore,
            onRefresh = { onRefresh(tabType) },
            onLoadMore = { onLoadMore(tabType, true) },
            state = listState,
            values = values,
        ) {
            // The header is added before the user rows, so every user row sits one list index
            // after its position in `userInfoList`.
            addFollowItems(
                tabData = tabData,
                tabType = tabType,
                onUserClick = onUserClick,
                onFollowClick = onFollowClick
            )
        }

    } else {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // `tabType.desc` is formatted into the empty-list string, so each tab names its own
            // relation in the message.
            Text(
                text = stringResource(HomeStringResIds.home_follow_empty_list, tabType.desc),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
            )
        }
    }
}

// Placeholder rows shown while the first page loads.
@Suppress("FunctionName")
private fun LazyListScope.addSkeletonItems() {
    // There are always 20 placeholder rows, keyed `follow_skeleton_0` through
    // `follow_skeleton_19`. All of them share the one content lambda held by
    // `FollowTabPageSingletons`.
    items(
        count = 20,
        key = { "follow_skeleton_$it" },
        itemContent = FollowTabPageSingletons.emptyItemContent
    )
}

/**
 * Adds one header item keyed `follow_header` and then one row per user keyed `follow_<userId>`.
 * `LazyColumn` requires unique keys, so `userId` must not repeat within the list.
 */
@Suppress("FunctionName")
private fun LazyListScope.addFollowItems(
    tabData: FollowTabData,
    tabType: FollowType,
    onUserClick: (BaseUserInfo) -> Unit,
    onFollowClick: (BaseUserInfo) -> Unit,
) {
    // Header.
    item(key = "follow_header") {
        FollowHeader(
            tabData.totalCount,
        )
    }

    // Follow user rows keyed by user id.
    if (tabData.userInfoList.isNotEmpty()) {
        // Both the key and content lambdas index this one captured list, so they always read the
        // same rows.
        val userList = tabData.userInfoList
        items(
            count = userList.size,
            key = { index ->
                val user = userList[index]
                "follow_${user.userId}"
            },
            itemContent = { index ->
                val user = userList[index]
                FollowItem(
                    user = user,
                    tabType = tabType.relationType,
                    onItemClick = { onUserClick(user) },
                    onItemButtonClick = { onFollowClick(user) },
                )
            },
        )
    }
}

/**
 * Requests the next page (without the load-more animation) once the last visible row is within
 * [LOAD_MORE_THRESHOLD] rows of the end, while the tab has more and no load is running.
 */
private suspend fun LoadMoreOnScroll(
    listState: LazyListState,
    tabDataState: State<FollowTabData>,
    onLoadMore: (FollowType, Boolean) -> Unit,
    tabType: FollowType,
) {
    // `snapshotFlow` re-runs this block whenever the layout info it reads changes, for example
    // when scrolling or when items are added.
    snapshotFlow {
        val layoutInfo = listState.layoutInfo
        // When no item is visible, the index falls back to 0.
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // The count of rows after the last visible one is compared to the threshold. With 25 items
        // (the header plus 24 users): a last visible index of 20 leaves 25 − 20 − 1 = 4, which is
        // below 5, so this is true. An index of 19 leaves 5, so it is false.
        layoutInfo.totalItemsCount - lastVisibleIndex - 1 < LOAD_MORE_THRESHOLD
    }
        .distinctUntilChanged()
        .collect { nearEnd ->
            val tabData = tabDataState.value
            // The flags are read when the value is emitted, not when the flow started. A near-end
            // signal is dropped while a load is running or when no pages remain.
            if (nearEnd && tabData.hasMore && !tabData.isLoadingMore) {
                // `false` requests the next page without showing the load-more animation.
                onLoadMore(tabType, false)
            }
        }
}

/**
 * This is the number of rows left below the last visible one at which the next page is requested.
 */
private const val LOAD_MORE_THRESHOLD = 5
