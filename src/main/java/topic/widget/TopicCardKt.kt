/*
 * Renders a topic card: a clickable header plus a horizontal row of feed items that the card's
 * ViewModel loads. The ViewModel is told to load the topic and that the view appeared, and its
 * effect stream drives navigation to the story list. When the row is at its end, dragging further
 * is captured by a nested-scroll connection into scrollOffset rather than scrolling the list. That
 * offset widens a clipped "view more" cell. Releasing past the threshold runs onTopicClick and
 * springs the list back. The connection writes scrollOffset and showHapticFeedback during drags,
 * and the scroll-state effect reads and resets them when scrolling stops.
 */
package topic.widget

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.home.R

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.state.model.InspirationAggregationInitParam
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import util.getSafeSize
import app.lazylist.TopicCardViewModel

@Composable
fun TopicCard(
    modifier: Modifier = Modifier,
    topicItem: TopicItem,
    onTopicClick: () -> Unit,
    onNavigationToStoryList: (InspirationAggregationInitParam) -> Unit
){
    val density = LocalDensity.current

    // Each topic gets its own ViewModel in the store, keyed by topicId, or by the item's hashCode
    // when the id is blank; for example, topicId "abc" gives "TopicCardViewModel_abc}".
    val viewModel = viewModel<TopicCardViewModel>(
        key = "TopicCardViewModel_" + (topicItem.topicId.takeIf { it.isNotBlank() } ?: topicItem.hashCode()) + "}"
    )
    val uiState by viewModel.uiStateFlow.collectAsState()
    val feedItems by viewModel.feedItemsFlow.collectAsState()

    // Keyed on Unit, so the collector lives as long as this card stays in composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        viewModel.effectFlow.collect { effect ->
            when (effect) {
                is TopicCardEffect.NavigateToAggregation -> {
                    onNavigationToStoryList(effect.params)
                }
            }
        }
    }

    // Re-sends LoadItem whenever a different topicItem is passed in, so the ViewModel reloads for
    // the new topic.
    LaunchedEffect(topicItem) {
        viewModel.event(TopicCardEvent.LoadItem(topicItem))
    }

    LaunchedEffect(Unit) {
        // Sent once each time the card enters composition, not on recomposition.
        viewModel.event(TopicCardEvent.ViewAppeared)
    }

    Column(
        modifier = modifier
            .debugTestTag("inspire_topic_section_cell")
            .fillMaxWidth()
            .debounceClick {
                onTopicClick()
            }
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Prefers the ViewModel's loaded topic item and falls back to the parameter until one is
        // present.
        TopicCardHeader(uiState.topicItem ?: topicItem, onTopicClick)

        // With no feed items, the whole row, including the pull-to-jump handling below, is left
        // out.
        if (feedItems.isNotEmpty()) {
            // The list is cut to the size reported for topItems, and is recomputed only when
            // feedItems or topItems change.
            val items = remember(feedItems, topicItem.topItems) {
                val maxSize = topicItem.topItems.getSafeSize()
                feedItems.take(maxSize)
            }
            val screenWidthPx = LocalWindowInfo.current.containerSize.width
            val screenW = remember(screenWidthPx) {
                // Fits about three and a half cards per container width: at 1080px and density 3,
                // 1080 / 3.5 = 308.6px = 102.9dp, minus 6dp gives 96.9dp.
                density.run { (screenWidthPx.toFloat() / 3.5f).toDp() } - 6.dp
            }
            val haptic = LocalHapticFeedback.current
            val listState = rememberLazyListState()

            val scope = rememberCoroutineScope()
            // 滑动到末尾的阈值（像素），当滑动距离超过此值时，再次向左滑动触发跳转
            val overScrollThreshold = with(density) { 50.dp.toPx() }
            // A float state, so the read at offsetXDp makes the card recompose as the pull
            // distance changes.
            val scrollOffset = remember { mutableFloatStateOf(0f) }
            // Marks the pull as armed; it is set once the offset passes the threshold, and is
            // checked when scrolling stops to decide whether to jump.
            var showHapticFeedback by remember { mutableStateOf(false) }
            // The key is isScrollInProgress, so the effect restarts on every start and stop, and
            // snapshotFlow emits the current value at once; the collector therefore runs once per
            // transition.
            LaunchedEffect(listState.isScrollInProgress) {
                println("listState.isScrollInProgress : ${listState.isScrollInProgress}")
                snapshotFlow { listState.isScrollInProgress }
                    .distinctUntilChanged()
                    .collect { isScrolling ->
                        println("isScrolling : ${isScrolling}")
                        println("listState.canScrollForward : ${listState.canScrollForward}")
                        println("listState.canScrollBackward : ${listState.canScrollBackward}")
                        // On stop the offset is reset to 0; while scrolling it is kept as is.
                        scrollOffset.floatValue = if (!isScrolling) {
                            // A jump is only taken when the list is still at its end and the pull
                            // was armed.
                            if (!listState.canScrollForward) {
                                if (showHapticFeedback) {
                                    onTopicClick()
                                    // Read before the if-expression's 0f is assigned, so it still
                                    // holds the pulled distance.
                                    val pulledOffset = scrollOffset.floatValue
                                    // Launched in the composition scope because the animation
                                    // itself flips isScrollInProgress, which restarts and cancels
                                    // this effect's coroutine.
                                    scope.launch {
                                        // A negative value scrolls back toward the start by the
                                        // distance that was pulled, with a low-stiffness bouncy
                                        // spring.
                                        listState.animateScrollBy(
                                            value = -pulledOffset,
                                            animationSpec = spring(
                                                dampingRatio = Spring.DampingRatioMediumBouncy,
                                                stiffness = Spring.StiffnessLow
                                            )
                                        )
                                    }
                                }
                            }
                            0f
                        }else{
                            scrollOffset.floatValue
                        }
                        showHapticFeedback = (scrollOffset.floatValue < -overScrollThreshold)
                        TopicCardHorizontalScroll(listState, items)
                        println("listState.firstVisibleItemIndex : ${listState.firstVisibleItemIndex}")
                        println("items : ${items.size}")
                        println("scrollOffset : ${scrollOffset.floatValue}")
                    }
            }
            // Created once and kept across recompositions, so it keeps the values it captured at
            // first composition.
            val pullToJumpConnection = remember {
                object : NestedScrollConnection {
                    /**
                     * Consumes no velocity, so flings go wholly to the list.
                     */
                    override suspend fun onPreFling(available: Velocity): Velocity {
                        return Velocity.Zero
                    }

                    /**
                     * While the list cannot scroll forward, each user drag delta is subtracted
                     * from scrollOffset. The drag is swallowed, leaving the list still, for as
                     * long as the total stays above zero. Past overScrollThreshold the pull is
                     * armed.
                     */
                    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                        // Dragging the content leftward gives a negative x, which raises the
                        // offset. With a threshold of 150px (50dp at density 3), drags of -60 give
                        // 60 and 120 (swallowed, not armed), then 180 (armed, one tick).
                        val offsetX = available.x
                        // 只在用户拖动、列表非空且当前已滑动到末尾（无法继续向右滚动）时处理
                        if (source == NestedScrollSource.UserInput && items.isNotEmpty()
                            && !listState.canScrollForward) {
                            // 累加向右滑动的距离（负值表示向右滑动）
                            scrollOffset.floatValue -= offsetX
                            // 如果累计滑动距离超过阈值，消耗掉所有滚动量
                            if (scrollOffset.floatValue > overScrollThreshold) {
                                // 首次超过阈值时触发haptic反馈
                                if (!showHapticFeedback) {
                                    // Fires only on the first crossing, because the flag is still
                                    // false then.
                                    haptic.performHapticFeedback(HapticFeedbackType.SegmentTick)
                                }
                                showHapticFeedback = true
                                // Returning the whole delta consumes it, so the list itself does
                                // not move.
                                return available
                            } else if (scrollOffset.floatValue > 0f) {
                                // 在未达到阈值之前，消耗滚动量，让卡片产生位移效果
                                showHapticFeedback = false
                                // Dropping back under the threshold disarms the pull, so releasing
                                // here does not jump.
                                return available
                            }
                        }
                        // The offset only means something above zero, so a negative total is
                        // clamped back.
                        if (scrollOffset.floatValue < 0f) {
                            // Reached when the user drags back right past zero, or in any other
                            // state; the list then scrolls normally.
                            scrollOffset.floatValue = 0f // 重置偏移量
                            showHapticFeedback = false
                        }
                        // 释放其他情况的水平滚动量，让列表正常滚动
                        return Offset.Zero
                    }

                    override fun onPostScroll(
                        consumed: Offset,
                        available: Offset,
                        source: NestedScrollSource
                    ): Offset {
                        // Leftover positive x is drag movement the list did not consume.
                        val offsetAvailableX = available.x
                        // 检查是否已经滚动到底部
                        if (source == NestedScrollSource.UserInput && offsetAvailableX > 0
                            && !listState.canScrollForward) {
                            // At the end of the list, a rightward leftover shrinks the pull
                            // offset.
                            scrollOffset.floatValue -= offsetAvailableX
                        } else if (scrollOffset.floatValue < 0f) {
                            // 重置偏移量
                            scrollOffset.floatValue = 0f
                            showHapticFeedback = false
                        }
                        // The default implementation returns Offset.Zero, so nothing is consumed
                        // here.
                        return super.onPostScroll(consumed, available, source)
                    }
                }
            }

            // Converts the pull offset from px to dp to use as the width of the "view more" cell;
            // the cell has no width while the offset is 0.
            val offsetXDp = density.run { scrollOffset.floatValue.toDp() }
            LazyRow(
                modifier = Modifier
                    .debugTestTag("inspire_topic_content_collection")
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .nestedScroll(pullToJumpConnection),
                state = listState,
                contentPadding = PaddingValues(
                    start = 12.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Lazy keys must be unique in the row: when itemId is not blank the key uses
                // feedItem.source, otherwise the index. The "topic_feed_" prefix keeps these keys
                // apart from "topic_detail_more".
                itemsIndexed(
                    items = items,
                    key = { index, feedItem ->
                        val itemKey = feedItem.itemId
                            .takeIf { it.isNotBlank() }
                            ?.let { feedItem.source }
                            ?: index
                        "topic_feed_$itemKey"
                    }
                ) { _, feedItem ->
                        TopicCardStoryItem(
                            feedItem = feedItem,
                            width = screenW,
                            topicId = topicItem.topicId,
                            topicTitle = topicItem.title,
                            onFeedItemClick = remember(viewModel, feedItem) {
                                // Remembered per viewModel and feedItem, so the same handler
                                // instance is passed while neither changes.
                                StoryClickHandler(viewModel, feedItem)
                            }
                        )
                }
                // The trailing "view more" cell is only added when at least four items are shown.
                if (items.size >= 4){
                    item(key = "topic_detail_more") {
                        // Clipped and as wide as the pull offset, so the label is revealed as the
                        // user pulls. The height is the card width times 16/9, e.g. 96.9dp /
                        // 0.5625 = 172.2dp.
                        Box(
                            modifier = Modifier
                                .graphicsLayer(clip = true)
                                .width(offsetXDp)
                                .height(screenW / 0.5625f),
                            contentAlignment = Alignment.CenterEnd
                        ){
                            // requiredWidth keeps the label at 50dp even while the box is
                            // narrower, so the content is cut by the clip rather than squeezed.
                            Column(
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .requiredWidth(50.dp)
                                    .padding(
                                        start = 12.dp, end = 18.dp
                                    )
                                    .fillMaxHeight(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.home_topic_view_more),
                                    color = AppTheme.colors.secondaryText,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center
                                )
                                // The arrow uses the same secondary text color as the label
                                // through a tint filter.
                                Image(
                                    painter = painterResource(id = R.drawable.home_icon_topic_arrow_detail),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 0.dp, top = 4.dp)
                                        .size(16.dp),
                                    colorFilter = tint(AppTheme.colors.secondaryText)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
