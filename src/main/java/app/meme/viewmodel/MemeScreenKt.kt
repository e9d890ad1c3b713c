/*
 * Shows a paged two-column grid of meme templates driven by MemeViewModel's uiState. The screen
 * shows one of four views: a placeholder skeleton, an error card with retry, an empty-list
 * message, or a pull-to-refresh grid. Two effects watch the grid's visible items and call
 * loadMoreData, one as scrolling nears the end and one while the loaded items do not fill the
 * screen. A card click is logged and reported to analytics, then passed to onTemplateClick. A
 * title bar drawn over the top of the content sends back presses to the back dispatcher.
 */
package app.meme.viewmodel

import analytics.ReportEvent
import analytics.buildTemplateTempData
import analytics.rememberPageTracker

import app.compose.BackDispatcherLocal

import app.content.type.MemeInitParam

import app.selnetra.StoryTemplateItem

import app.meme.widget.MemeCard

import app.screen.AppThemeScreen

import app.compose2.debugTestTag

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds

import compose.widget.EmptyCard
import compose.widget.LiquidGlassStyle
import compose.widget.PullToRefreshStaggeredGrid
import compose.widget.TitleBar

import drawable.CommonIcons
import drawable.Dimens

import feed.widget.ImageLoadingCard

import kert.AppTheme

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The last visible index must come within this many items of the list end before another page is
 * requested, unless the halfway rule in the trigger calculation below gives a later index.
 */
private const val AUTO_LOAD_THRESHOLD = 5

/**
 * Both the placeholder grid and the real grid use this value, so the two lay out the same number
 * of columns.
 */
private const val DEFAULT_COLUMN_COUNT = 2

/**
 * Log tag used only by the card click log call.
 */
private const val TAG = "MemeScreen"

@Composable
fun MemeScreen(
    initParam: MemeInitParam,
    onTemplateClick: (StoryTemplateItem) -> Unit
) {
    // The tracker can be null, and the click report uses a safe call. When it is null no click
    // event is sent, but the click still reaches onTemplateClick.
    val pageRecorder = rememberPageTracker(
        pageName = "meme",
        source = initParam.source
    )

    // viewModel() returns the same instance for the current ViewModelStoreOwner across
    // recompositions, so the state and paging position survive recomposition.
    val viewModel: MemeViewModel = viewModel()
    // When there is no back dispatcher owner, the title bar's back icon does nothing.
    val activity = BackDispatcherLocal.current
    // Collecting as state makes every uiState emission recompose the screen and re-pick the branch
    // below.
    val currentUiState by viewModel.uiState.collectAsState()
    
    // The bottom inset is added to each grid's bottom padding so the last row can scroll clear of
    // the navigation bar.
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues()
    val bottomPaddingValue = navigationBarsPadding.calculateBottomPadding()

    val density = LocalDensity.current
    // Only the data grid receives this state, and both paging effects read its layout info. The
    // placeholder grid keeps its own internal state.
    val gridState = rememberLazyStaggeredGridState()

    
    // Keyed on Unit, so loadInitialData runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadInitialData()
    }


    // Load the next page once the last visible item gets close to the end of the list
    LaunchedEffect(gridState, currentUiState.templateList) {
        // The flow re-emits whenever the layout changes. It yields -1 when nothing is visible, and
        // -1 never reaches the trigger because the trigger is at least 0.
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (currentUiState.isLoadingPage) return@collect
                // The item count is read inside collect, so each index change is checked against
                // the current list length. The effect also restarts whenever templateList changes.
                val total = currentUiState.templateList.size
                // The trigger never falls below the halfway point. With 20 items it is max(15, 10)
                // = 15, with 6 items it is max(1, 3) = 3, and with 0 items it is 0.
                val triggerIndex = (total - AUTO_LOAD_THRESHOLD).coerceAtLeast(total / 2)
                
                // distinctUntilChanged keeps the same index from firing twice. A new page can
                // still be requested each time the index moves past the trigger.
                if (lastVisibleIndex >= triggerIndex && currentUiState.hasMore) {
                    viewModel.loadMoreData()
                }
            }
    }
    
    // Keep loading while the loaded items do not fill the visible area
    LaunchedEffect(gridState, currentUiState.templateList.size) {
        // The effect restarts whenever the item count changes, so the viewport check runs again
        // after every appended page.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.size }
            .collect { visibleCount ->
                if (visibleCount == 0) {

                    // Zero visible items means the grid has no laid-out items yet, so nothing can
                    // be judged about filling the viewport.
                    return@collect
                }
                
                // Reading uiState.value directly gets the latest flags at emission time.
                val totalItems = viewModel.uiState.value.templateList.size

                // Suppose 4 items are loaded and all 4 are visible: 4 <= 4, so another page loads.
                // With 30 loaded and 8 visible, nothing happens. The isLoadingMore check stops
                // repeated requests while one page is in flight.
                if (totalItems <= visibleCount && viewModel.uiState.value.hasMore && !viewModel.uiState.value.isLoadingMore) {
                    viewModel.loadMoreData()
                }
            }
    }

    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .statusBarsPadding()
        ) {
            // The branch order sets priority: page loading wins over error, error wins over an
            // empty list, and the real grid shows only when none of those apply.
            when {
            currentUiState.isLoadingPage -> {

                // The skeleton grid uses the same column count and padding as the data grid.
                // ImageLoadingCard is drawn on top of it inside this Box.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(DEFAULT_COLUMN_COUNT),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = 8.dp,
                            top = Dimens.commonTitleBarHeight + 4.dp,
                            end = 8.dp,
                            bottom = 12.dp + bottomPaddingValue,
                        ),
                        verticalItemSpacing = 8.dp,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {

                        // These 20 items have no content; they give the skeleton grid something to
                        // lay out while the first page loads.
                        items(count = 20) {}
                    }

                    // containerSize is in pixels, so it is converted to dp with the current
                    // density before being handed to the loading card.
                    val screenWidth = with(density) {
                        LocalWindowInfo.current.containerSize.width.toDp()
                    }
                    ImageLoadingCard(screenWidth)
                }
            }

            currentUiState.isErrorPage -> {

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The retry action calls retryAfterError, which decides how the state leaves
                    // the error page.
                    EmptyCard(
                        modifier = Modifier
                            .padding(horizontal = 85.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        iconRes = 0,
                        title = stringResource(id = StringResIds.common_load_failed),
                        titleColor = AppTheme.colors.textPrimary,
                        subtitle = stringResource(id = StringResIds.common_check_network_retry),
                        subtitleColor = AppTheme.colors.textSecondary,
                        actionText = stringResource(id = StringResIds.common_retry),
                        actionTextColor = AppTheme.colors.textPrimary,
                        actionBackground = AppTheme.colors.textTertiary,
                        onAction = {
                            viewModel.retryAfterError()
                        }
                    )
                }
            }

            // This branch is reached only when the page is neither loading nor in error, so it
            // means a finished load returned no templates.
            currentUiState.templateList.isEmpty() -> {

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(HomeStringResIds.home_meme_no_templates),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(500)
                    )
                }
            }

            else -> {

                // The refreshing and loadingMore indicators mirror the state flags, and the
                // load-more footer shows only while hasMore is true. Item keys are built from the
                // template id, and Compose lazy grids reject duplicate keys, so template ids must
                // be unique within the list.
                PullToRefreshStaggeredGrid(
                    modifier = Modifier
                        .debugTestTag("story_meme_template_collectionview")
                        .fillMaxSize(),
                    iconRes = CommonIcons.commonLoadingIcon,
                    columns = StaggeredGridCells.Fixed(DEFAULT_COLUMN_COUNT),
                    refreshing = currentUiState.isRefreshing,
                    loadingMore = currentUiState.isLoadingMore,
                    showLoadingMore = currentUiState.hasMore,
                    onRefresh = {
                        viewModel.refreshData()
                    },
                    onLoadMore = {
                        viewModel.loadMoreData()
                    },
                    gridState = gridState,
                    contentPadding = PaddingValues(
                        start = 8.dp,
                        top = Dimens.commonTitleBarHeight + 4.dp,
                        end = 8.dp,
                        bottom = 12.dp + bottomPaddingValue
                    ),
                    horizontalItemSpacing = 8.dp,
                    verticalItemSpacing = 8.dp,
                    content = {
                        val templatesList = currentUiState.templateList
                        items(
                            count = templatesList.size,
                            key = { index ->
                                val template = templatesList[index]
                                "meme_${template.id}"
                            }
                        ) { index ->
                            val template = templatesList[index]
                            // The click reports template_rank as the zero-based grid index. The
                            // event is reported before onTemplateClick runs, so it is sent even if
                            // the callback navigates away.
                            MemeCard(
                                template = template,
                                onClick = {
                                    android.util.Log.d(TAG, "点击meme列表模板，templateId=${template.id}")

                                    pageRecorder?.reportClickEvent(
                                        eventId = ReportEvent.HOME_TEMPLATE_CLICK,
                                        exposeModel = null,
                                        clickType = 1,
                                        reportPageId = "moment_square",
                                        params = mapOf(
                                            "is_out_tab" to 1,
                                            "out_tab_name" to "meme",
                                        ),
                                        tempData = buildTemplateTempData(
                                            template,
                                            "is_out_tab" to 1,
                                            "out_tab_name" to "meme",
                                            "template_rank" to index
                                        )
                                    )

                                    onTemplateClick(template)
                                }
                            )
                        }
                    }
                )
            }
            }

            // The title bar is declared after the content inside the Box, so it draws on top and
            // is pinned to the top. The grids' top padding of the title bar height plus 4dp keeps
            // the first row from starting underneath it.
            TitleBar(
                modifier = Modifier
                    .statusBarsPadding()
                    .background(AppTheme.colors.background)
                    .align(Alignment.TopCenter),
                title = stringResource(HomeStringResIds.home_meme_inspiration),
                titleColor = AppTheme.colors.textPrimary,
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            )
        }
    }
}
