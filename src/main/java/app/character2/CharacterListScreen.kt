/*
 * Renders the character selection screen: a title bar, a content area chosen by the list loading
 * intent, a fixed footer, and a modify overlay drawn on top. Two state holders feed it: appHelper,
 * taken once from the ViewModel, supplies list loading, paging and retry, while the ViewModel's
 * uiStateFlow holds the selected characters and the character being modified, and the grid
 * callbacks write straight into that flow. Scroll position drives paging through a snapshotFlow,
 * an empty intent triggers an automatic retry, and leaving composition clears the selection.
 * Footer and overlay actions hand off to the ViewModel's story start and navigation methods.
 */
package app.character2

import analytics.rememberPageTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import mjor.charactersGridContent
import app.character.modify.CharacterModifyOverlay
import app.content.type.CharacterListInitParam
import app.onthisday.config.OnThisDayConfig
import selroto.album.widget.FenviBexErrorCard
import selroto.album.widget.FenviBexLoadingCard
import selroto.album.widget.FenviBexRoleFooter
import app.compose.BackDispatcherLocal
import drawable.CommonIcons
import kert.AppTheme
import app.screen.AppThemeScreen
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.R
import compose.widget.PullToRefreshGrid
import compose.widget.TitleBar
import compose.widget.LiquidGlassStyle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

/**
 * Paging starts when at most this many items lie after the last visible one; with 60 items and
 * last visible index 49, 60 - 49 - 1 = 10, which qualifies.
 */
private const val LOAD_MORE_REMAINING_ITEM_THRESHOLD = 10

/**
 * 角色选择页
 *
 * 以三列垂直滚动网格展示可选角色，点击卡片后仅进入角色修改分层覆盖；
 * 进房动作统一由修改覆盖层上的“进入”分支触发。
 *
 * @param initParam 页面初始化参数，用于提供页面来源等初始化上下文
 */
@Composable
fun CharacterListScreen(initParam: CharacterListInitParam) {
    // Keyed by the page name and the caller's source; all click events on this screen are reported
    // through this tracker.
    val pageTracker = rememberPageTracker("character_list", initParam.source)
    val catX = viewModel<CharacterListViewModel>()
    // Read once and remembered across recompositions; the list intent, paging and retry calls
    // below all use this instance.
    val appHelper = remember { catX.lazyCreatorFactory.value }
    val characterListUiState by appHelper.uiState.collectAsState()
    val characterUiState by catX.uiState.collectAsState()
    // Snapshot of the selection as of this composition; callbacks that need the latest selection
    // read uiStateFlow.value instead.
    val characterItems = characterUiState.selectedCharacterItems
    val gridState = rememberLazyGridState()
    val backDispatcher = BackDispatcherLocal.current

    // 将初始化参数同步到 ViewModel
    LaunchedEffect(Unit) {
        // Runs once on first composition; the overlay's modify action only navigates once
        // initParam is non-null.
        catX.initParam = initParam
    }

    // 页面销毁时清空已选角色
    DisposableEffect(catX) {
        // Keyed on the ViewModel, so the selection is cleared when the screen leaves composition
        // or a different ViewModel instance arrives.
        ClearSelectionEffect(catX)
    }

    // 兜底机制：如果拉取数据失败（Error状态），自动重试
    LaunchedEffect(
        characterListUiState.intent is LoadingState3,
        characterListUiState.intent is EmptyCharacterIntent
    ) {
        // The effect restarts only when one of its two keys flips, so the retry fires once on each
        // entry into the empty intent rather than on every recomposition.
        if (characterListUiState.intent is EmptyCharacterIntent) {
            appHelper.forceRetryCharacters(LoadMode.INITIAL)
        }
    }

    // 监听网格滚动，接近底部且仍可翻页时加载更多
    LaunchedEffect(gridState, characterListUiState.canLoadMore) {
        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            // With no visible items yet, the grid is not treated as near the end.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@snapshotFlow false
            layoutInfo.totalItemsCount - lastVisibleIndex - 1 <= LOAD_MORE_REMAINING_ITEM_THRESHOLD
        }.distinctUntilChanged().collect { nearEnd ->
            if (nearEnd && characterListUiState.canLoadMore) {
                // Because of distinctUntilChanged, this fires on the move into the near-end zone,
                // not on every scroll frame; a change in canLoadMore restarts the effect, so the
                // current position is checked again after a page loads.
                appHelper.loadMoreCharacters(auto = false)
            }
        }
    }

    AppThemeScreen {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Back goes through the Compose back dispatcher; if none is provided, the click does
            // nothing.
            TitleBar(
                title = stringResource(R.string.home_creator_role_mode_title),
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
            )

            // 由角色列表的加载状态决定内容形态
            when (val uiCase = characterListUiState.intent) {
                is LoadingState3 -> FenviBexLoadingCard(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(AppTheme.colors.background)
                )

                // 加载失败时错误卡片只占据剩余空间，保证底部栏仍然可见
                EmptyCharacterIntent -> Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(AppTheme.colors.background)
                ) {
                    // Manual retry uses the same initial load mode as the automatic retry above.
                    FenviBexErrorCard(Modifier.fillMaxSize()) { appHelper.forceRetryCharacters(LoadMode.INITIAL) }
                }

                is ContentState -> {
                    // Kept separate from intent: intent picks the whole content form, while this
                    // state only drives the load-more footer.
                    val loadMoreState = characterListUiState.state
                    // Pull-to-refresh is disabled. The grid supplies only the load-more footer,
                    // shown whenever loadMoreState is not IdleState.
                    PullToRefreshGrid(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(AppTheme.colors.background),
                        columns = GridCells.Fixed(3),
                        refreshing = false,
                        refreshEnabled = false,
                        isLoadingMore = loadMoreState is LoadingState2,
                        showLoadingMore = loadMoreState != IdleState,
                        onRefresh = {},
                        onLoadMore = { appHelper.loadMoreCharacters(auto = false) },
                        gridState = gridState,
                        contentPadding = PaddingValues(top = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                        horizontalArrangement = Arrangement.spacedBy(1.dp)
                    ) {
                        // Positional callbacks: the first opens the modify overlay, the second
                        // handles selection, and the third handles the create tile.
                        charactersGridContent(
                            characterItems,
                            characterListUiState,
                            12.dp,
                            { characterItem, index ->
                                pageTracker.trackPageClick(
                                    "creator_role_item",
                                    mapOf("index" to (index + 1).toString())
                                )
                                // Incrementing characterModifyModeCount gives the overlay a new
                                // selectedIndex on each tap, even when the same character is
                                // tapped twice. The index is reported 1-based, so the first cell
                                // logs "1".
                                catX.uiStateFlow.update { state ->
                                    state.copy(
                                        characterItemToModify = characterItem,
                                        characterModifyModeCount = state.characterModifyModeCount + 1
                                    )
                                }
                            },
                            { characterItem ->
                                if (characterItems.none { it.characterIdentity() == characterItem.characterIdentity() }) {
                                    // Logged only when the item is not in the composed selection,
                                    // that is, when the tap adds rather than removes.
                                    pageTracker.trackPageClick(
                                        "role_select",
                                        mapOf(
                                            "character_id" to (characterItem.characterId ?: characterItem.characterDesc ?: "")
                                        )
                                    )
                                }
                                // Reads the live flow value rather than the composed snapshot, so
                                // rapid taps see selections made since the last recomposition.
                                val selectedCharacters = catX.uiStateFlow.value.selectedCharacterItems
                                val isNewSelection = selectedCharacters.none {
                                    it.characterIdentity() == characterItem.characterIdentity()
                                }
                                val maxCount = OnThisDayConfig.getCharacterRefLlmit()
                                // Only new selections are capped: with a limit of 3 and 3
                                // selected, tapping a fourth item shows the toast, while tapping
                                // an already selected item goes to the else branch and is passed
                                // to toggleSelectedCharacterItem.
                                if (isNewSelection && selectedCharacters.size >= maxCount) {
                                    ToastUtils2.shortToast(
                                        StringResources.getString(
                                            R.string.home_character_select_max_count_toast,
                                            maxCount
                                        )
                                    )
                                } else {
                                    catX.uiStateFlow.update { state ->
                                        state.copy(
                                            selectedCharacterItems = state.selectedCharacterItems.toggleSelectedCharacterItem(characterItem)
                                        )
                                    }
                                }
                            },
                            {
                                pageTracker.trackPageClick("role_tab_create")
                                // No existing character is passed, so navigation starts from the
                                // creation data alone.
                                catX.navigateToGlobalChat(null, CharacterInitialData("create", "role_tab_create"))
                            }
                        )
                    }
                }
            }

            // StickyFooter 脱离滚动流在外部显示
            FenviBexRoleFooter(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                showLock = characterItems.isNotEmpty(),
                onClick = {
                    pageTracker.trackPageClick(
                        "role_story_start",
                        mapOf("oc_character_count" to characterItems.size)
                    )
                    catX.onRoleStoryStartClick()
                }
            )
        }

        // Drawn after the column in the same screen, so it layers over the grid and footer while a
        // character is set for modification. coverItem is the selected entry with the same
        // identity, or null if that character is unselected. The story start count merges the
        // selection with the chosen item by identity: with 2 selected, choosing one of them
        // reports 2 and choosing a new one reports 3.
        characterUiState.characterItemToModify?.let { characterToModify ->
            CharacterModifyOverlay(
                enterCharacter = characterToModify,
                coverItem = characterUiState.selectedCharacterItems.firstOrNull {
                    it.characterIdentity() == characterToModify.characterIdentity()
                },
                selectedIndex = characterUiState.characterModifyModeCount,
                fromPage = "character_list",
                overlayDismissCallback = {
                    catX.clearCharacterToModify()
                },
                onCreateStoryClicked = { characterItem ->
                    pageTracker.trackPageClick(
                        "role_story_start",
                        mapOf(
                            "oc_character_count" to (characterItems + characterItem).distinctByCharacterIdentity().size
                        )
                    )
                    catX.onRoleStoryStartClick(characterItem)
                },
                onCharacterModifyClicked = { characterItem ->
                    catX.initParam?.let {
                        catX.navigateToGlobalChat(characterItem, CharacterInitialData("create", "role_tab_create"))
                        // Cleared after navigating, so the overlay is gone when the user returns.
                        catX.clearCharacterToModify()
                    }
                }
            )
        }
    }

}
