/*
 * Renders the topic detail screen as a two-column pull-to-refresh grid with a full-width topic
 * header followed by story cards, or a single centred placeholder when there is no topic item,
 * plus an optional "join" button floating at the bottom. Screen data comes from view model flows
 * that are collected as Compose state. Three effects hand the grid state to helper observers and
 * restart when their keys change. Refresh and load-more both call setLoading, with true and false
 * respectively. The banner and button clicks log analytics events, then launch TopicJumpLambda in
 * the view model scope with 0 or 1.
 */
package topicdetail

import app.account.AccountHelper
import analytics.AppLogEventBuilder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.home.R
import drawable.CommonIcons
import drawable.Dimens
import drawable.avatarBorder
import drawable.unfollowIconBg
import follow.utils.followTextColor
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.PullToRefreshGrid
import app.shadow.commonShadow
import home.feed.widget.BaseStoryCard
import home.feed.widget.toBaseStoryCardData
import kert.AppTheme
import ooll.TopicDetailHeader
import androidx.compose.foundation.lazy.grid.items
import app.story.StoryActionCoroutine
import topic.detail.NearEndObserver
import topic.detail.TopicDetailViewModel
import topic.detail.TopicJumpLambda
import topic.detail.VisibleItemsObserver

@Composable
fun TopicDetailContent(viewModel: TopicDetailViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    // The State object is kept alongside the delegated value so the helpers below receive the
    // holder itself rather than a one-time snapshot of the list.
    val worksState = viewModel.storyList.collectAsState()
    val works by worksState
    val canLoadMore by viewModel.canLoadMore.collectAsState()
    val gridState = rememberLazyGridState()
    val density = LocalDensity.current
    // remember has no keys, so the profile is read once per composition entry; a later avatar
    // change is not shown until the screen is recomposed from scratch.
    val userProfile = remember { AccountHelper.currentUserProfile() }
    // Any change to the works list or to currentIndex cancels the running coroutine and starts a
    // new one.
    LaunchedEffect(works, viewModel.currentIndex) {
        StoryActionCoroutine(viewModel, gridState, worksState, 6).invoke(this)
    }
    // Each work that comes into view is reported once.
    LaunchedEffect(gridState, works) {
        VisibleItemsObserver.observe(gridState, worksState, viewModel)
    }
    // Keyed on the size rather than the list, so replacing the list with another of equal length
    // does not restart the observer.
    LaunchedEffect(gridState, works.size) {
        NearEndObserver.observe(gridState, viewModel)
    }
    val bottomBarInsets = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Height left for the empty placeholder once the grid's content paddings are taken off
    var bottomBarOccupiedHeight by remember { mutableStateOf(0.dp) }
    val topPadding = Dimens.commonTitleBarHeight
    // This matches the button's footprint: its height, its 13.dp bottom padding and the navigation
    // bar inset. The last row can therefore scroll clear of the button. For example, a 48.dp
    // button and a 24.dp inset give 85.dp.
    val bottomContentPadding = Dimens.commonBottomButtonHeight + bottomBarInsets + 13.dp

    Box(modifier = Modifier.fillMaxSize()) {
        PullToRefreshGrid(
            modifier = Modifier
                .debugTestTag("inspire_topic_detail_collectionview")
                .fillMaxSize()
                .onSizeChanged { size ->
                    bottomBarOccupiedHeight =
                        with(density) { size.height.toDp() } - topPadding - bottomContentPadding
                },
            columns = GridCells.Fixed(2),
            indicatorRes = CommonIcons.commonLoadingIcon,
            contentPadding = PaddingValues(
                start = 8.dp,
                top = topPadding,
                end = 8.dp,
                bottom = bottomContentPadding
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            refreshing = uiState.isRefreshing,
            gridState = gridState,
            showLoadingMore = uiState.showLoadingMoreAnim || canLoadMore,
            onLoadMore = {
                if (!viewModel.uiState.value.isRefreshing && !viewModel.isLoading.value) {
                    // Load-more is skipped while a refresh or another load is in flight, so the
                    // false request cannot overlap the true one sent by onRefresh.
                    viewModel.setLoading(false)
                }
            },
            onRefresh = { viewModel.setLoading(true) },
            content = {
                uiState.topicItem?.let { topicItem ->
                    item(span = { GridItemSpan(2) }) {
                        TopicDetailHeader(
                            topicItem.topicId,
                            topicItem.title,
                            topicItem.fullIntro,
                            uiState.enableShowTopicBanner,
                            topicItem.banner
                        ) {
                            // Reads the state at click time instead of the captured topicItem, so
                            // the check reflects the current banner.
                            val current = viewModel.uiState.value.topicItem
                            if (current != null && current.banner != null) {
                                val event = AppLogEventBuilder.newEvent("banner_click", "current_page", "topic_detail")
                                event.put("banner_id", "")
                                event.put("topic_id", viewModel.uiState.value.topicItem?.topicId ?: "")
                                event.send()
                            }
                            // Launched in viewModelScope rather than a composition scope, so the
                            // jump keeps running if this composable leaves the tree.
                            viewModel.viewModelScope.launch { TopicJumpLambda(viewModel, 0).execute() }
                        }
                    }
                    // Lazy grid keys must be unique, so two works with the same source would make
                    // the grid throw.
                    items(
                        items = works,
                        key = { it.source }
                    ) { item ->
                        BaseStoryCard(
                            Modifier.debugTestTag("inspire_topic_work_" + item.source),
                            item.toBaseStoryCardData(),
                            false,
                            true,
                            { viewModel.openWork(item) }
                        )
                    }
                } ?: item {
                    // The height is 0.dp until the first onSizeChanged measurement arrives.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(bottomBarOccupiedHeight),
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
            })
        // The button is drawn in the same Box after the grid, so it overlays the grid's bottom
        // edge rather than taking layout space.
        if (uiState.enableShowBottomButton) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 16.dp, end = 16.dp, bottom = 13.dp)
                    .navigationBarsPadding()
                    .height(Dimens.commonBottomButtonHeight)
                    .widthIn(min = 180.dp)
                    .commonShadow()
                    .unfollowIconBg()
                    .debugTestTag("inspire_topic_action_button")
                    .padding(horizontal = 14.dp)
                    .debounceClick {
                        val topicItem = viewModel.uiState.value.topicItem
                        if (topicItem != null) {
                            // Inspiration pages log root and entry fields, while plain topics log
                            // id and title under a different page name.
                            val currentPage =
                                if (viewModel.isInspiration()) "inspiration_aggregation" else "topic_detail"
                            val event = AppLogEventBuilder.newEvent("page_click", "current_page", currentPage)
                            event.put("click_name", "join")
                            if (viewModel.isInspiration()) {
                                event.put("root_id", topicItem.rootId)
                                event.put("root_type", topicItem.rootType.toString())
                                // Missing groupPlayParams or fields fall back to empty strings, so
                                // the event is still sent.
                                event.put("entry_type", viewModel.groupPlayParams?.entryType ?: "")
                                event.put("req_id", viewModel.groupPlayParams?.reqId ?: "")
                            } else {
                                event.put("topic_id", topicItem.topicId)
                                event.put("title", topicItem.title)
                            }
                            event.send()
                        }
                        // The jump runs even when topicItem is null; only the analytics event
                        // depends on it.
                        viewModel.viewModelScope.launch { TopicJumpLambda(viewModel, 1).execute() }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar is clipped to a circle after the border and size are applied, and
                // cropped to fill the 28.dp square.
                AsyncImage(
                    model = getAvatarRes(userProfile?.avatar),
                    contentDescription = "User Avatar",
                    modifier = Modifier
                        .avatarBorder()
                        .size(28.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // weight with fill = false lets the label shrink and ellipsize when long without
                // stretching when short, so the avatar keeps its space. A null buttonText falls
                // back to the string resource.
                Text(
                    text = uiState.topicItem?.buttonText ?: stringResource(R.string.home_topic_make_same),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .weight(1f, fill = false),
                    color = followTextColor(false),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
