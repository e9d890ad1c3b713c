/*
 * Shows the points records for one tab as either a skeleton loading view, an error card with a
 * retry button, or a paged pull-to-refresh list with an empty-state message. The view model is
 * keyed by tab index, and its state flow is collected so each state change recomposes the card.
 * The card calls initialize once on entering composition. The retry, refresh and load-more
 * callbacks all call back into the same view model. The outer box records its measured height so
 * the empty message can fill the visible area.
 */
package app.points.card

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R
import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import feed.widget.ImageLoadingCard
import app.points.PointDetailItem
import app.points.PointsTab
import kert.AppTheme

@Composable
internal fun PointDetailCard(
    pointsTabType: PointsTab,
    modifier: Modifier = Modifier
) {
    // The key includes the tab index so cards for different tabs under the same
    // ViewModelStoreOwner get separate instances. With a shared key, viewModel() would return the
    // first instance for every tab, and later factories would never run.
    val viewModel: PointDetailCardViewModel = viewModel(
        key = "PointDetailCardViewModel_${pointsTabType.index}",
        factory = PointDetailCardViewModelFactory(pointsTabType)
    )
    val state by viewModel.state.collectAsState()
    val density = LocalDensity.current
    // Measured height of the card, used to size the empty-state item
    var containerHeight by remember { mutableStateOf(0) }

    // Keyed on Unit, this runs once when the card enters composition and not on recomposition. It
    // runs again only if the card leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { size -> containerHeight = size.height },
        contentAlignment = Alignment.TopStart
    ) {
        // Checks run in order, so loading takes priority over error, and error over the list. If
        // both isLoadingPage and isErrorPage are true, the skeleton is shown.
        when {
            state.isLoadingPage -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The twenty keyed items render nothing, and scrolling is disabled. The
                    // visible placeholder is the ImageLoadingCard drawn on top in the same Box,
                    // sized to the window width converted from pixels to dp.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(0.dp),
                        userScrollEnabled = false
                    ) {
                        items(
                            count = 20,
                            key = { "point_detail_skeleton_$it" }
                        ) {}
                    }
                    ImageLoadingCard(with(density) { LocalWindowInfo.current.containerSize.width.toDp() })
                }
            }

            state.isErrorPage -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Retry goes through loadPointsIfIdle, so a tap only starts a load when the
                    // view model's own idle check allows it.
                    EmptyCard(
                        modifier = Modifier
                            .padding(horizontal = 85.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        iconRes = 0,
                        title = stringResource(CommonR.string.common_load_failed),
                        titleColor = AppTheme.colors.primaryText,
                        subtitle = stringResource(CommonR.string.common_check_network_retry),
                        subtitleColor = AppTheme.colors.secondaryText,
                        actionText = stringResource(CommonR.string.common_retry),
                        actionTextColor = AppTheme.colors.primaryText,
                        actionBackground = AppTheme.colors.buttonBackground,
                        onAction = { viewModel.loadPointsIfIdle() }
                    )
                }
            }

            else -> {
                val listState = rememberLazyListState()
                // The effect restarts whenever the record count changes, so it checks again after
                // each page is appended. If isNearEnd is still true, it reports
                // updateLoadingState(false).
                LaunchedEffect(listState, state.assetRecordList.size) {
                    if (listState.isNearEnd()) {
                        viewModel.updateLoadingState(false)
                    }
                }
                // The 50dp bottom padding applies only when records exist. The empty-state item
                // gets no padding, so its full-height box is not pushed down.
                val listContentPadding = PaddingValues(
                    top = 0.dp,
                    bottom = if (state.assetRecordList.isNotEmpty()) 50.dp else 0.dp
                )
                // Pull-down refreshes and pull-up loads the next page while there is more.
                PullToRefreshColumn(
                    modifier = Modifier.fillMaxSize(),
                    isRefreshing = state.isRefreshing,
                    refreshEnabled = true,
                    isLoadingMore = state.showLoadingMoreAnim,
                    canLoadMore = state.hasMore,
                    onRefresh = { viewModel.refreshPoints() },
                    onLoadMore = { viewModel.updateLoadingState(true) },
                    state = listState,
                    values = listContentPadding
                ) {
                    if (state.assetRecordList.isNotEmpty()) {
                        val records = state.assetRecordList
                        // The key uses the record id when it is non-null and non-blank, and the
                        // index otherwise. For example, id "a7" gives "point_detail_a7", and a
                        // blank id at index 3 gives "point_detail_3".
                        itemsIndexed(
                            items = records,
                            key = { index, record -> "point_detail_${record.id?.takeIf { it.isNotBlank() } ?: index}" }
                        ) { _, record ->
                            PointDetailItem(Modifier.fillMaxWidth(), record)
                        }
                    } else {
                        // The single empty item takes the card's measured height, converted from
                        // pixels to dp, so the message is centred in the visible area.
                        // containerHeight stays 0 until the first onSizeChanged, so the box has
                        // zero height on the first frame.
                        item(key = "points_empty_header") {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .height(with(density) { containerHeight.toDp() }),
                                contentAlignment = Alignment.Center
                            ) {
                                // The tab's own label string is substituted into the no-data
                                // message, so each tab names itself in its empty state.
                                Text(
                                    text = stringResource(
                                        R.string.home_flavor_points_no_data,
                                        stringResource(pointsTabType.labelRes)
                                    ),
                                    color = AppTheme.colors.primaryText,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.W500
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
