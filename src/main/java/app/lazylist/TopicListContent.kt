/*
 * Shows a paged list of topic cards inside a pull-to-refresh column, or a centred empty message
 * sized to the visible area when there are no topics. TopicListContent collects view-model state
 * and starts three effects on the shared list state: loading the next page near the end,
 * refreshing after a tab re-tap, and reporting each topic the first time it is seen.
 * buildTopicItems turns the topic list into lazy rows, and updateListHeight feeds the measured
 * height back to the empty row. Refreshes run in the view model's scope through TopicRefresher.
 */
package app.lazylist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import app.state.model.InspirationAggregationInitParam
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.home.R
import app.compose2.debugTestTag
import analytics.Analytics
import compose.widget.PullToRefreshColumn
import drawable.CommonIcons
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kert.AppTheme
import topic.widget.TopicCard

@Composable
fun TopicListContent(
    modifier: Modifier,
    viewModel: TopicViewModel,
    onNavigationToStoryList: (InspirationAggregationInitParam) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val topicList by viewModel.topicList.collectAsState()
    val hasMore by viewModel.hasMoreState.collectAsState()
    val density = LocalDensity.current
    val listState = rememberLazyListState()
    // Must match the bottom padding passed to the column below, since the same value is subtracted
    // when sizing the empty row; with a 24dp navigation bar it is 12 + 49 + 24 = 85dp.
    val bottomPadding =
        12.dp + 49.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Stays 0.dp until the first size change is measured.
    var pullRefreshBoxHeight by remember { mutableStateOf(0.dp) }
    // Loads the next page once the last visible row is within 5 of the end. Only a change of
    // the near-end flag is passed on, so scrolling inside the window does not load again.
    LaunchedEffect(listState) {
        snapshotFlow {
            // True once the last visible item is within the final five items of the list; an
            // empty or not-yet-laid-out list, or one showing the empty row, reports false.
            val layout = listState.layoutInfo
            val last = layout.visibleItemsInfo.lastOrNull()
            // With 20 items, a last visible index of 15 gives 15 >= 15, so true; index 14 gives
            // false.
            last != null && layout.visibleItemsInfo.none { it.key == "topic_empty" } && last.index >= layout.totalItemsCount - 5
        }
            .distinctUntilChanged()
            .collect { nearEnd ->
                val state = viewModel.uiState.value
                // Reads uiState.value rather than the collected uiState, because this coroutine
                // starts once and needs the state current at the moment the flag changes.
                if (nearEnd && state.hasMore && !state.isLoadingMore && !state.isRefreshing) {
                    viewModel.loadMoreData()
                }
            }
    }
    // A second tap on the selected topic tab sets refreshTrigger: back to the top and refresh.
    val refreshRequested by viewModel.refreshTrigger.collectAsState()
    // Keyed on the flag, so setting it back to false reruns this effect with false, which does
    // nothing; a later true starts it again.
    LaunchedEffect(refreshRequested) {
        if (refreshRequested) {
            // Cleared before the suspending scroll, so a new request can be seen while this one
            // runs.
            viewModel.refreshTrigger.value = false
            listState.scrollToItem(0)
            refreshTopics(viewModel)
        }
    }
    // Reports each topic the first time it becomes visible; ids are kept in the view model's set,
    // so a topic is reported once until the list is refreshed.
    val topicListState = rememberUpdatedState(topicList)
    LaunchedEffect(listState) {
        // Only a change in the set of visible indices triggers a pass over them.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.index } }
            .distinctUntilChanged()
            .collect { indices ->
                for (index in indices) {
                    // topicListState gives the latest list inside this long-lived coroutine; an
                    // index past the list, such as the empty row, is skipped.
                    val topic = topicListState.value.getOrNull(index) ?: continue
                    val topicId = topic.topicId
                    // Blank ids are never reported, and the result of add decides the rest: a
                    // false result skips a topic already reported.
                    if (topicId.isBlank() || !viewModel.reportedTopicIds.add(topicId)) continue
                    val event = Analytics.newEvent("topic_show", "current_page", "topic")
                    event.putString("topic_id", topicId)
                    event.putString("title", topic.title)
                    event.putString("index", index.toString())
                    event.report()
                }
            }
    }
    // The measured size minus 12dp top and the bottom padding gives the empty row's height; an
    // 800dp column with 85dp bottom padding leaves 703dp.
    PullToRefreshColumn(
        modifier
            .debugTestTag("inspire_topic_list_collectionview")
            .fillMaxSize()
            .onSizeChanged { size ->
                updateListHeight(
                    density,
                    12.dp,
                    bottomPadding,
                    set = {
                        pullRefreshBoxHeight = it
                    },
                    size
                )
            },
        indicatorIcon = CommonIcons.commonLoadingIcon,
        isRefreshing = uiState.isRefreshing,
        refreshEnabled = true,
        isLoadingMore = uiState.showLoadingMoreAnim,
        canLoadMore = hasMore,
        onRefresh = { refreshTopics(viewModel) },
        onLoadMore = { viewModel.loadMoreData(isManual = true) },
        state = listState,
        values = PaddingValues(
            top = 12.dp,
            bottom = bottomPadding,
        ),
        content = buildTopicItems(
            topicList,
            height = {
                pullRefreshBoxHeight
            },
            viewModel,
            onNavigationToStoryList
        )
    )
}

/**
 * Height is passed as a lambda so the empty row reads the latest measured value when it composes,
 * not the value from when this builder was made.
 */
private fun buildTopicItems(
    topicList: List<TopicItem>,
    height: () -> Dp,
    viewModel: TopicViewModel,
    onNavigationToStoryList: (InspirationAggregationInitParam) -> Unit,
): LazyListScope.() -> Unit = {
    if (topicList.isEmpty()) {
        item(
            key = "topic_empty",
        ) {
            EmptyTopicText(height())
        }
    } else {
        // Rows are keyed by topicKey so cards keep their state when topics are added or reordered.
        items(
            count = topicList.size,
            key = { index -> topicKey(index, topicList[index]) },
        ) { index ->
            val item = topicList[index]
            TopicCard(
                topicItem = item,
                onTopicClick = remember(viewModel, item) { { viewModel.onTopicClick?.invoke(item) ?: Unit } },
                onNavigationToStoryList = onNavigationToStoryList,
            )
        }
    }
}

// Falls back to the position when the topic has no id.
private fun topicKey(index: Int, item: TopicItem): String {
    // A topic with id "a1" gives "topic_a1"; a blank id at index 3 gives "topic_3".
    return "topic_" + (item.topicId.takeIf { it.isNotBlank() } ?: index)
}

private fun refreshTopics(viewModel: TopicViewModel) {
    // Launched in the view model's scope, so the refresh runs on even if this composable leaves;
    // each call uses a new TopicRefresher.
    viewModel.viewModelScope.launch {
        TopicRefresher(viewModel).refresh()
    }
}

@Composable
private fun EmptyTopicText(height: Dp) {
    // Fills the width at the given height so the message sits centred in the free space of the
    // list.
    Box(
        modifier = Modifier
            .height(height)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.home_topic_no_content),
            color = AppTheme.colors.textSecondary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500
        )
    }
}

// Height left for the list content once the top and bottom paddings are taken off.
private fun updateListHeight(
    density: Density,
    inputHeight: Dp,
    outputHeight: Dp,
    set: (Dp) -> Unit,
    size: IntSize
) {
    set(
        with(density) { size.height.toDp() } - inputHeight - outputHeight
    )
}

