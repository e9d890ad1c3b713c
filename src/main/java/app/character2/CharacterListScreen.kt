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
import app.character.grid.charactersGridContent
import app.character.modify.CharacterModifyOverlay
import app.content.type.CharacterListInitParam
import app.creator.CharacterSelectConfig
import app.creator.album.FenviBexErrorCard
import app.creator.album.FenviBexLoadingCard
import selroto.album.widget.FenviBexRoleFooter
import app.dispatch.LocalBackExitTarget
import app.icon.TitleBarIcons
import app.navigation2.NavRoute
import kert.AppTheme
import app.screen.AppThemeScreen
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.R
import compose.widget.PullToRefreshGrid
import compose.widget.TitleBar
import compose.widget.TitleBarStyle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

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
    val pageTracker = rememberPageTracker("character_list", initParam.source)
    val catX = viewModel<CharacterListViewModel>()
    // This is read once and kept across recompositions, so every callback below uses the same
    // helper.
    val appHelper = remember { catX.lazyCreatorFactory.value }
    val characterListUiState by appHelper.uiState.collectAsState()
    val characterUiState by catX.uiState.collectAsState()
    val characterItems = characterUiState.characterItems
    val gridState = rememberLazyGridState()
    val backDispatcher = LocalBackExitTarget.current

    // 将初始化参数同步到 ViewModel
    LaunchedEffect(Unit) {
        // This is set after the first composition. Until then catX.initParam is null and the
        // navigation callbacks below do nothing.
        catX.initParam = initParam
    }

    // 页面销毁时清空已选角色
    DisposableEffect(catX) {
        // Disposal clears the selected characters when the screen leaves composition or catX
        // changes.
        ClearSelectionEffect(catX)
    }

    // 兜底机制：如果拉取数据失败（Error状态），自动重试
    LaunchedEffect(
        characterListUiState.characterItems is LoadingState3,
        characterListUiState.characterItems is EmptyCharacterIntent
    ) {
        // Both keys change on every switch into or out of loading, so each return to
        // EmptyCharacterIntent after a load triggers one more retry.
        if (characterListUiState.characterItems is EmptyCharacterIntent) {
            appHelper.forceRetryCharacters()
        }
    }

    // 监听网格滚动，接近底部且仍可翻页时加载更多
    LaunchedEffect(gridState, characterListUiState.canLoadMore()) {
        // distinctUntilChanged sends one request each time the grid enters the near-end zone. The
        // effect restarts when canLoadMore changes, so a grid already near the end can load again.
        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            // With no visible items the check yields false, so an empty or unmeasured grid never
            // asks for more.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@snapshotFlow false
            // Near end means at most 10 items remain after the last visible one. With 40 items and
            // last visible index 29, 40 - 29 - 1 = 10, so it loads. At index 28 it gives 11 and
            // does not.
            layoutInfo.totalItemsCount - lastVisibleIndex - 1 <= LOAD_MORE_REMAINING_ITEM_THRESHOLD
        }.distinctUntilChanged().collect { nearEnd ->
            if (nearEnd && characterListUiState.canLoadMore()) {
                appHelper.loadMoreCharacters(SyncMode.MANUAL)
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
            // Back does nothing when no LocalBackExitTarget is provided.
            TitleBar(
                title = stringResource(R.string.home_creator_role_mode_title),
                leftIconRes = TitleBarIcons.back(),
                style = TitleBarStyle.WhiteLiquid,
                onBackClick = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
            )

            // 由角色列表的加载状态决定内容形态
            when (val uiCase = characterListUiState.characterItems) {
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
                    // The retry button calls the same forceRetryCharacters as the automatic retry
                    // above.
                    FenviBexErrorCard(Modifier.fillMaxSize(), appHelper::forceRetryCharacters)
                }

                is ContentState -> {
                    val loadMoreState = characterListUiState.loadMoreState
                    // Pull-to-refresh is disabled. The grid supplies only the load-more footer,
                    // shown whenever loadMoreState is not LoadMoreNone.
                    PullToRefreshGrid(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(AppTheme.colors.background),
                        columns = GridCells.Fixed(3),
                        isRefreshing = false,
                        refreshEnabled = false,
                        isLoadingMore = loadMoreState is LoadMoreInProgress,
                        isRetryingLoadMore = (loadMoreState as? LoadMoreInProgress)?.isRetry == true,
                        loadMoreVisible = loadMoreState != LoadMoreNone,
                        onRefresh = {},
                        onLoadMore = { appHelper.loadMoreCharacters(SyncMode.MANUAL) },
                        state = gridState,
                        contentPadding = PaddingValues(top = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                        horizontalArrangement = Arrangement.spacedBy(1.dp)
                    ) {
                        charactersGridContent(
                            characterItems,
                            characterListUiState,
                            12.dp,
                            { characterItem, index ->
                                pageTracker.trackClick(
                                    actionName = "creator_role_item",
                                    info = mapOf("index" to (index + 1).toString())
                                )
                                // The count rises on every tap, so the new state never equals the
                                // old one even when the same item is tapped again.
                                catX.uiStateFlow.update { state ->
                                    state.copy(
                                        characterItemToModify = characterItem,
                                        characterModifyModeCount = state.characterModifyModeCount + 1
                                    )
                                }
                            },
                            { characterItem ->
                                if (characterItems.none { it.characterIdentity() == characterItem.characterIdentity() }) {
                                    // This is tracked only when the item is being added, not
                                    // removed. The id falls back to characterDesc, then to an
                                    // empty string.
                                    pageTracker.trackClick(
                                        actionName = "role_select",
                                        info = mapOf(
                                            "character_id" to (characterItem.characterId ?: characterItem.characterDesc ?: "")
                                        )
                                    )
                                }
                                // This reads the flow's current value at tap time rather than the
                                // composed snapshot, so quick repeated taps see earlier changes.
                                val selectedCharacters = catX.uiStateFlow.value.characterItems
                                val isNewSelection = selectedCharacters.none {
                                    it.characterIdentity() == characterItem.characterIdentity()
                                }
                                val maxCount = CharacterSelectConfig.maxSelectCount()
                                // The limit only blocks additions. With maxCount 3 and 3 selected,
                                // a fourth item shows the toast, while tapping one of the three
                                // still removes it.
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
                                            characterItems = toggleSelectedCharacterItem(state.characterItems, characterItem)
                                        )
                                    }
                                }
                            },
                            {
                                pageTracker.trackPageClick("role_tab_create")
                                // Navigation is skipped while initParam is still null.
                                catX.initParam?.let { param ->
                                    catX.lazyNavigator.value.navigate(
                                        NavRoute.GlobalChat(
                                            catX.createGlobalChatInitParam(
                                                param,
                                                param.sceneId,
                                                param.sceneType,
                                                characterInitialData = CharacterInitialData("create", "role_tab_create")
                                            )
                                        )
                                    )
                                }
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
                hasCharacters = characterItems.isNotEmpty(),
                onClick = {
                    pageTracker.trackClick(
                        actionName = "role_story_start",
                        info = mapOf("oc_character_count" to characterItems.size)
                    )
                    catX.onRoleStoryStartClick()
                }
            )
        }

        // The overlay is drawn after the Column inside AppThemeScreen, so it covers the page while
        // characterItemToModify is set.
        characterUiState.characterItemToModify?.let { characterToModify ->
            CharacterModifyOverlay(
                characterItem = characterToModify,
                matchedServerCharacter = characterUiState.characterItems.firstOrNull {
                    // The match is by identity among the selected items, and it is null when the
                    // edited character is not selected.
                    it.characterIdentity() == characterToModify.characterIdentity()
                },
                characterModifyModeCount = characterUiState.characterModifyModeCount,
                initSource = "character_list",
                onDismiss = {
                    catX.clearCharacterToModify()
                },
                onSelect = { characterItem ->
                    pageTracker.trackClick(
                        actionName = "role_story_start",
                        info = mapOf(
                            "oc_character_count" to (characterItems + characterItem).distinctByCharacterIdentity().size
                        )
                    )
                    catX.selectCharacterAndAccept(characterItem)
                },
                onEnter = { characterItem ->
                    catX.initParam?.let { param ->
                        catX.lazyNavigator.value.navigate(
                            NavRoute.GlobalChat(
                                catX.createGlobalChatInitParam(
                                    param,
                                    param.sceneId,
                                    param.sceneType,
                                    selectedCharacter = characterItem,
                                    selectedCharacters = emptyList(),
                                    characterInitialData = CharacterInitialData("create", "role_tab_create")
                                )
                            )
                        )
                        // The edit target is cleared only after navigation is issued. With no
                        // initParam the overlay stays open.
                        catX.clearCharacterToModify()
                    }
                }
            )
        }
    }

}
