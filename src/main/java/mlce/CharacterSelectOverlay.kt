/*
 * Shows a bottom sheet covering 70% of the screen where the user picks characters, up to maxCount,
 * from a grid. The list comes from a shared CharacterViewModel, minus any character whose trimmed
 * characterDesc equals the name of a role passed in. The picked items live in
 * CharacterSelectViewModel, which is reset when the overlay leaves composition. Scrolling near the
 * end asks for the next page. The confirm button shows only while something is picked, and hands
 * the picked list to onConfirm.
 */
package mlce

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.data.RoleItem

import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import compose.widget.BottomButton
import androidx.compose.ui.res.painterResource
import app.character2.CharacterViewModel
import app.character2.LoadingState2
import app.character2.LoadingState3
import app.character2.characterIdentity
import app.character2.toggleSelectedCharacterItem
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.onthisday.config.OnThisDayConfig
import drawable.CommonIcons
import drawable.Dimens
import app.zendario.keys.CharacterKeys.characterListItemKey
import app.compose2.debounceClick
import app.compose2.debugTestTag
import navigation.overlay.BaseOverlayEx
import shared.SharedViewModels
import selroto.album.widget.CreatorRoleEmptyContent
import selroto.album.widget.CreatorRoleImageItem
import app.shadow.commonTopShadow
import app.util2.StringResources.getString
import kert.AppTheme
import app.toast.ToastUtils2.shortToast

/**
 * The number of trailing grid items at which the next page is requested; the count includes the
 * leading add cell.
 */
private const val CHARACTER_SELECT_LOAD_MORE_THRESHOLD = 10

/**
 * 选择角色/人物
 */
@Composable
fun CharacterSelectOverlay(
    /** 已在创作中的角色，需要过滤掉 */
    roles: List<RoleItem> = emptyList(),
    maxCount: Int,
    onConfirm: (List<CharacterItem>) -> Unit = { _ -> },
    onAddClick: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    // Remembered once, so every recomposition keeps using the same shared instance that owns the
    // paged character list.
    val characterListViewModel: CharacterViewModel = remember { SharedViewModels.characterViewModel() }

    // Holds only the current selection. It is reset in onDispose below, so the next time the
    // overlay opens it starts with nothing picked.
    val selectionViewModel: CharacterSelectViewModel = viewModel()
    val uiStateSelect = selectionViewModel.uiState.collectAsState()
    val uiState = characterListViewModel.uiState.collectAsState()

    // The Unit key means this runs once per entry into composition, and the cleanup runs when the
    // overlay is removed.
    DisposableEffect(Unit) {
        onDispose { selectionViewModel.resetState() }
    }

    // Recomputed only when the loaded items or the roles list change, not on every selection tap.
    val displayedCharacters = remember(uiState.value.characterItems, roles) {
        // Blank names are dropped, so an empty or whitespace role name filters out nothing; the
        // set makes each lookup cheap.
        val usedNames = roles.map { it.name.trim() }.filter { it.isNotBlank() }.toSet()
        if (usedNames.isEmpty()) {
            uiState.value.characterItems
        } else {
            // A null characterDesc becomes an empty string, which never matches because blank
            // names were removed; for example, a role " Hero" hides a character whose
            // characterDesc is "Hero ".
            uiState.value.characterItems.filter { character ->
                (character.characterDesc?.trim() ?: "") !in usedNames
            }
        }
    }
    // 加载角色列表
    // 首次加载
    LaunchedEffect(Unit) {
        // Starts the first load once, when the overlay appears.
        characterListViewModel.initialize()
    }
    // Shared by the grid and the pagination effect, which reads its layout info to see how far the
    // user has scrolled.
    val listState = rememberLazyGridState()
    // 续页加载
    LaunchedEffect(
        listState,
        displayedCharacters.size,
        uiState.value.intent is LoadingState3,
        uiState.value.state is LoadingState2
    ) {
        // Checked once per launch. The effect keys restart it whenever the list size or the
        // loading flags change, so a finished page load re-arms it.
        val canPaginate = (uiState.value.intent is LoadingState3)
                && uiState.value.state !is LoadingState2 && displayedCharacters.isNotEmpty()
        if (canPaginate) {
            // Emits the index of the last visible grid cell each time layout changes, skipping
            // repeats and the empty case.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .distinctUntilChanged()
                .filterNotNull()
                .map { lastIndex ->
                    val total = listState.layoutInfo.totalItemsCount
                    // For example, with 40 cells (the add cell plus 39 characters), index 30 is
                    // the first to satisfy 30 >= 40 - 10.
                    lastIndex >= total - CHARACTER_SELECT_LOAD_MORE_THRESHOLD
                }
                .filter { it }
                .distinctUntilChanged()
                .collect {
                    // The second distinctUntilChanged only ever sees true, so this fires at most
                    // once per launch of the effect; a further page needs the keys to change.
                    characterListViewModel.loadMoreCharacters(auto = true)
                }
        }
    }

    // Always visible while composed; closing goes through onDismiss, so the caller decides when to
    // remove it.
    BaseOverlayEx( // 半屏
        visible = true,
        dismissible = true,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss
    ) {

        // ── 弹窗 70% 高度 ───────────────────────────────────
        val sheetModifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.7f)
            .slideClose {
                // A swipe-down gesture on the sheet dismisses it the same way as the close button.
                onDismiss()
            }
            .commonTopShadow(32.dp)
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape(
                    topStart = 32.dp,
                    topEnd = 32.dp
                )
            )

        Column(
            modifier = sheetModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题栏
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
                    .height(52.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "添加角色",
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.W600,
                    fontSize = 17.sp
                )
                // Modifier order matters here: the click area is the full 60 by 52 dp, then
                // padding shrinks the circle background, and the final padding insets the icon
                // inside the circle.
                Image(
                    painter = painterResource(CommonIcons.commonClose),
                    contentDescription = null,
                    modifier = Modifier
                        .debugTestTag("story_character_picker_close_button")
                        .align(Alignment.CenterEnd)
                        .width(60.dp)
                        .height(52.dp)
                        .debounceClick { onDismiss() }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .background(AppTheme.colors.iconCircleBackground, CircleShape)
                        .padding(8.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = tint(AppTheme.colors.iconTint)
                )
            }

            // Takes all height left under the title bar, so the confirm button can be laid over
            // the bottom of the grid.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Uses the larger of 24 dp and the navigation bar height. A 48 dp bar gives 48;
                // gesture navigation with 0 gives 24.
                val systemInsetsBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                val SAFE_BOTTOM = 24.dp
                val uiInsetsBottom = maxOf(SAFE_BOTTOM.value, systemInsetsBottom.value).dp

                // The bottom padding lets the last row scroll clear of the overlaid confirm button
                // and the system bar.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .debugTestTag("story_character_picker_collectionview")
                        .fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = Dimens.commonBottomButtonHeight + uiInsetsBottom),
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                    horizontalArrangement = Arrangement.spacedBy(1.dp)
                ) {
                    // Reads the selection fresh from the view model on each tap, rather than the
                    // composed snapshot, so rapid taps check the latest count.
                    charactersGridContent(
                        characters = displayedCharacters,
                        selectedCharacterItems = uiStateSelect.value.selectedCharacterItems,
                        onCharacterClick = { character ->
                            val selected = selectionViewModel.uiState.value.selectedCharacterItems
                            val hasSelected = selected.any { item ->
                                item.characterIdentity() == character.characterIdentity()
                            }
                            // 控制选择上限
                            if (!hasSelected && selected.size >= maxCount) {
                                // Shown when adding one more would exceed maxCount. Deselecting an
                                // already picked item is still allowed at the limit.
                                shortToast(
                                    getString(
                                        R.string.home_character_select_max_count_toast,
                                        OnThisDayConfig.getCharacterRefLlmit()
                                    )
                                )
                                // Returns without changing the selection.
                                return@charactersGridContent
                            }

                            selectionViewModel.update { state ->
                                state.copy(
                                    selectedCharacterItems = state.selectedCharacterItems.toggleSelectedCharacterItem(character)
                                )
                            }
                        },
                        onAddClick = onAddClick
                    )
                } // LazyVerticalGrid

                // The confirm button exists only while at least one character is picked.
                if (uiStateSelect.value.selectedCharacterItems.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .background(AppTheme.colors.bottomBarBackground)
                            .navigationBarsPadding()
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Passes the picked items in the order they were picked.
                        BottomButton(
                            modifier = Modifier
                                .debugTestTag("story_character_picker_confirm_button"),
                            buttonText = stringResource(R.string.home_character_select_add_finish),
                            fontSize = 17.sp,
                            onClick = {
                                onConfirm(uiStateSelect.value.selectedCharacterItems)
                            }
                        )
                    }
                } // if (uiStateSelect.value.selectedCharacterItems.isNotEmpty())
            } // Box

        }// Column

    } // BaseOverlayEx

}

/**
 * Adds the fixed add entry as the first cell, then one cell per character. This is why grid
 * indices run one ahead of character indices.
 */
private fun LazyGridScope.charactersGridContent(
    characters: List<CharacterItem>,
    selectedCharacterItems: List<CharacterItem>,
    onCharacterClick: (CharacterItem) -> Unit,
    onAddClick: () -> Unit,
) {
    // 添加角色入口
    item(span = { GridItemSpan(1) }) {
        // Debounced, so repeated taps in quick succession do not call onAddClick several times.
        CreatorRoleEmptyContent(
            modifier = Modifier
                .debounceClick { onAddClick() },
            testTag = "story_add_character_cell_container"
        )
    }

    // With no characters, the grid shows only the add cell.
    if (characters.isNotEmpty()) {
        // Keys are built from the id and description, so a cell keeps its identity when pages are
        // appended or the list is filtered.
        itemsIndexed(
            characters,
            key = { index: Int, character: CharacterItem ->
                characterListItemKey("character_selected", character.characterId, character.characterDesc)
            },
            contentType = { _, _ -> null }
        ) { _, character ->

            val checkBoxIndex = let {
                // Matches by characterIdentity, the same test used when toggling, so the cell and
                // the selection agree on what counts as picked.
                val idx = selectedCharacterItems.indexOfFirst { selectedCharacterItem ->
                    selectedCharacterItem.characterIdentity() == character.characterIdentity()
                }

                // The rank is the 0-based position in pick order, or null when the character is
                // not picked; the first pick gets 0.
                if (idx < 0) null else idx
            }

            // A tap on the image and a tap on the select mark both go to the same toggle handler.
            CreatorRoleImageItem(
                characterItem = character,
                onClick = {
                    onCharacterClick(character)
                },
                onSelectClick = {
                    onCharacterClick(character)
                },
                rank = checkBoxIndex
            )
        } // itemsIndexed
    }
}
