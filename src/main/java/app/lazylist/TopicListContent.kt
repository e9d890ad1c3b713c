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
    // Bottom padding is 12dp plus 49dp plus the navigation bar inset. A 24dp inset gives 85dp.
    val bottomPadding =
        12.dp + 49.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Stays 0dp until the first onSizeChanged reports a measured height.
    var pullRefreshBoxHeight by remember { mutableStateOf(0.dp) }
    // Keyed on topicList.size so the flow restarts after a page is appended. Without the restart,
    // distinctUntilChanged would hold back the same last index and never re-check against the new
    // total.
    LaunchedEffect(listState, topicList.size) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisible =
                layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            lastVisible
        }
            .distinctUntilChanged()
            .collect { lastVisible ->
                val total = listState.layoutInfo.totalItemsCount
                // Starts loading more once the last visible row is within 5 of the end: with 20
                // items this fires from index 15. The total > 0 check matters because with no
                // items lastVisible is -1, and -1 >= -5 would otherwise pass.
                if (total > 0 && lastVisible >= total - 5) {
                    viewModel.loadMore(isLoadMore = true)
                }
            }
    }
    // Keyed on the list itself so the topicList read inside map is always the current one.
    LaunchedEffect(listState, topicList) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.index } }
            .distinctUntilChanged()
            .map { visibleIndices ->
                val validVisibleIndices = visibleIndices.filter { it in topicList.indices }
                if (validVisibleIndices.isNotEmpty()) {
                    validVisibleIndices.last()
                } else {
                    null
                }
            }
            .filter { it != null }
            .collect { index ->
                viewModel.setDoubleRefresh(
                    index = index!!,
                    size = topicList.size
                )
            }
    }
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
        loadingIcon = CommonIcons.commonLoadingIcon,
        isRefreshing = uiState.isRefreshing,
        isLoadingMore = uiState.isLoadingMore,
        isShowLoading = uiState.showLoadingMoreAnim,
        isEmpty = uiState.isEmpty,
        hasMoreData = hasMore,
        onRefresh = { clearRefreshFlag(viewModel) },
        onLoadMore = { refreshTopics(viewModel) },
        onRetry = { setRefreshing(viewModel) },
        state = listState,
        contentPadding = PaddingValues(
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
            // Read through a lambda so the placeholder picks up the height measured after layout.
            EmptyTopicText(height())
        }
    } else {
        items(
            count = topicList.size,
            key = { index -> topicKey(index, topicList[index]) },
        ) { index ->
            val item = topicList[index]
            TopicCard(
                item = item,
                onClick = remember(viewModel, item) { { viewModel.topicOnClick(item) } },
                onNavigate = onNavigationToStoryList,
            )
        }
    }
}

// Falls back to the position when the topic has no id.
private fun topicKey(index: Int, item: TopicItem): String {
    return "topic_" + (item.topicId.takeIf { it.isNotBlank() } ?: index)
}

private fun refreshTopics(viewModel: TopicViewModel) {
    viewModel.viewModelScope.launch {
        clearRefreshFlag(viewModel)
    }
}

@Composable
private fun EmptyTopicText(height: Dp) {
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

private fun clearRefreshFlag(viewModel: TopicViewModel) {
    viewModel.refreshFlag.value = false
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

private fun setRefreshing(viewModel: TopicViewModel) {
    viewModel.loadMore(isLoadMore = true)
}
