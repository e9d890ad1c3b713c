/*
 * Builds a role library as a draggable bottom panel inside an overlay: a header, a row of tabs and
 * a pager of three-column role grids, or a search view in their place, with a bar of selected
 * roles at the bottom. RoleLibraryOverlay collects session.publicState and hands that snapshot
 * down, while the pages and cards call session methods (toggleRole, loadNextPage, selectTab,
 * buildConfirmAction) and report back through callbacks. The panel's height and vertical
 * translation both follow RolePanelState.offsetState, which drag gestures, nested scrolling and
 * RoleLibrarySheetAnimator change. Closing through an animated target runs startDismiss before the
 * animator is handed the current onDismiss holder. Actions raised in search can wait in actionJob
 * for the keyboard to hide, and that job is cancelled on dismissal, pause, disposal, search
 * closing or any direct action.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.compose2.debounceClick
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import drawable.CommonIcons
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import navigation.overlay.BaseOverlayEx
import navigation.overlay.LocalIsTopmostOverlay
import navigation.overlay.imePaddingForTopOverlay
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import kert.AppTheme
import app.swipe.anim.TransitionType

/**
 * Number of items from the end of the grid at which the next page is requested; with 30 items the
 * last index is 29, so loading starts once the last visible index reaches 23.
 */
private const val ROLE_LIBRARY_LOAD_MORE_THRESHOLD = 6

/**
 * Shows one tab's page: a spinner, an empty message or an error with retry, chosen by
 * firstLoadState, or else the role grid. The grid asks the session for more roles as it nears its
 * end, and on MineDestination it starts with a create card.
 */
@Composable
private fun RoleLibraryTabPage(
    tab: RoleTab,
    pageState: RoleLibraryPageState,
    isActive: Boolean,
    uiState: RoleLibrarySessionState,
    session: RoleLibraryState,
    onAction: (RoleMarker) -> Unit,
    onLimitReached: () -> Unit,
    onRoleClick: (RoleSummary, RoleTab) -> Unit,
    onRoleSelect: (RoleSummary, RoleTab) -> Unit,
    onListScrolled: (RoleTab) -> Unit,
) {
    // The same grid state feeds the paging effect and the scroll-tracking modifier, so both see
    // one scroll position.
    val gridState = rememberLazyGridState()
    // Requests the next page once the list is scrolled close to its end
    LaunchedEffect(gridState, isActive, pageState.roles.size, pageState.appendState) {
        // Only the active page with no append in flight, failed or ended may request a page.
        // Because roles.size and appendState are effect keys, the effect restarts after each page
        // lands, giving at most one request per approach to the end.
        if (!isActive || pageState.appendState != LoadState.Idle) return@LaunchedEffect
        // snapshotFlow re-reads layoutInfo on every layout change, and first suspends until the
        // near-end test is true and then returns, so loadNextPage runs at most once per effect
        // run.
        snapshotFlow {
            // With no visible items both indices fall to 0, and 0 >= 0 - 6 holds, so a grid that
            // lays out nothing counts as near its end at once. The create card on MineDestination
            // is counted in these indices like any role.
            val lastVisibleIndex =
                gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val lastIndex = (gridState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
            lastVisibleIndex >= lastIndex - ROLE_LIBRARY_LOAD_MORE_THRESHOLD
        }
            .first { isNearEnd -> isNearEnd }
        session.loadNextPage()
    }

    // Idle is drawn the same as Loading, so a page that has not started its first load shows a
    // spinner rather than an empty message.
    when (val loadState = pageState.firstLoadState) {
        PageState.Idle, PageState.Loading -> RoleLibraryLoading()
        PageState.Empty -> RoleLibraryMessage(
            message = stringResource(HomeStrings.home_role_library_empty),
        )

        is PageState.Error -> RoleLibraryMessage(
            message = loadState.message,
            actionLabel = stringResource(HomeStrings.home_role_library_retry),
            onAction = session::retryCurrentPage,
        )

        // Only in Content is the grid composed; the paging effect above still runs in every state
        // but reads an empty layout until then.
        PageState.Content -> {
            // Three equal columns with 1dp gaps; the bottom content padding lets the last row
            // scroll clear of the panel edge.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize()
                    .roleListScrollTracking(
                        gridState,
                        { gridState.firstVisibleItemIndex to gridState.firstVisibleItemScrollOffset },
                        {
                            // Pages next to the current one can stay composed in the pager, so
                            // scroll events are forwarded only while this page is the active tab.
                            if (isActive) {
                                onListScrolled(tab)
                            }
                        },
                    ),
                state = gridState,
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                // Only MineDestination gets the create card, which fills one cell so its roles
                // start in the second column; its click passes session.createRoleAction() to
                // onAction.
                if (tab == MineDestination) {
                    item(key = "create-role", span = { GridItemSpan(1) }) {
                        RoleCreateCard(
                            onClick = { onAction(session.createRoleAction()) },
                        )
                    }
                }
                // Items are keyed by characterId, and lazy grid keys must be unique, so one role
                // may appear only once per page.
                items(pageState.roles, key = { role -> role.characterId }) { role ->
                    val selectedIndex = uiState.selectedRoles.indexOfFirst { it.characterId == role.characterId }
                    // selectedIndex is the role's position in uiState.selectedRoles, or null when
                    // it is not selected; the card shows it plus one, so the third selected role
                    // shows "3".
                    RoleLibraryCard(
                        role = role,
                        selectedIndex = selectedIndex.takeIf { it >= 0 },
                        enabled = true,
                        isSelectable = true,
                        showSelector = true,
                        isSelectedOverlay = false,
                        onBodyClick = { onRoleClick(role, tab) },
                        onSelectClick = {
                            when (session.toggleRole(role)) {
                                // toggleRole's result decides the callback: a role that was
                                // selected or deselected reports onRoleSelect, a refusal at the
                                // limit calls onLimitReached, and an unavailable role does
                                // nothing.
                                SelectionState.Selected,
                                SelectionState.Deselected -> onRoleSelect(role, tab)
                                SelectionState.RejectedAtLimit -> onLimitReached()
                                SelectionState.IgnoredUnavailable -> Unit
                            }
                        },
                    )
                }
                // The append footer spans all three columns, so it sits on its own row below the
                // last roles.
                when (val appendState = pageState.appendState) {
                    LoadState.Loading -> item(span = { GridItemSpan(3) }) {
                        RoleLibraryLoading()
                    }

                    is LoadState.Error -> item(span = { GridItemSpan(3) }) {
                        // Retry calls loadNextPage directly and does not wait for the near-end
                        // effect, which skips any appendState other than Idle.
                        RoleLibraryMessage(
                            message = appendState.message,
                            modifier = Modifier.height(72.dp),
                            actionLabel = stringResource(HomeStrings.home_role_library_retry),
                            onAction = session::loadNextPage,
                        )
                    }

                    // Idle and End add no footer; End also keeps the paging effect from requesting
                    // further pages.
                    LoadState.Idle, LoadState.End -> Unit
                }
            }
        }
    }
}


/**
 * Entry point for the panel. onDismissStart runs when closing begins, onDismiss is handed to the
 * animator or called from the back button, onActiveChange reports whether the current page is
 * active and resumed, and onTabExposed reports the selected tab with its role count.
 */
@Composable
fun RoleLibraryOverlay(
    session: RoleLibraryState,
    onAction: (RoleMarker) -> Unit,
    onLimitReached: () -> Unit,
    onDismiss: () -> Unit,
    onDismissStart: () -> Unit = {},
    isEnabled: Boolean = true,
    onTabExposed: (RoleTab, Int) -> Unit = { _, _ -> },
    onActiveChange: (Boolean) -> Unit = {},
    onConfirm: () -> Unit = {},
    onTabChange: (RoleTab) -> Unit = {},
    onRoleClick: (RoleSummary, RoleTab) -> Unit = { _, _ -> },
    onRoleSelect: (RoleSummary, RoleTab) -> Unit = { _, _ -> },
    onTabScrolled: (RoleTab) -> Unit = {},
    onClose: () -> Unit = {},
) {
    // Each new publicState value recomposes the overlay, and all reads below use this one
    // snapshot.
    val uiState by session.publicState.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val ime = WindowInsets.ime
    // derivedStateOf makes readers recompose only when the keyboard goes from hidden to shown or
    // back, not on each pixel of inset change.
    val isImeVisible by remember(ime, density) { derivedStateOf { ime.getBottom(density) > 0 } }
    val scope = rememberCoroutineScope()
    // Pending action that is delivered after the keyboard has closed
    var actionJob by remember(session) { mutableStateOf<Job?>(null) }
    // The delayed job can resume after several recompositions, so it reads the latest onAction
    // through this holder.
    val currentOnAction by rememberUpdatedState(onAction)
    // Panel limits in pixels from the window container height: with 2000 px and a 100 px status
    // bar, minHeight is 1500 and maxHeight is min(1800, 1900) = 1800.
    val containerHeight = LocalWindowInfo.current.containerSize.height.toFloat()
    val minHeight = 0.75f * containerHeight
    val maxHeight = (containerHeight * 0.9f)
        .coerceAtMost(containerHeight - WindowInsets.statusBars.getTop(density))
    // A new RolePanelState is created when the session or either limit changes, such as on
    // rotation or resize.
    val panelState = remember(session, minHeight, maxHeight) { RolePanelState(minHeight, maxHeight) }
    // Search and library register different regions (fallbackBounds only in search), so a fresh
    // holder on each switch drops bounds left by the other layout.
    val itemBounds = remember(uiState.isSearching) { ItemBoundsHolder() }
    // Keyed on panelState, so a new panel state starts with no running animation job.
    var panelJob by remember(panelState) { mutableStateOf<Job?>(null) }
    // Once true this stays true for the session; it blocks the gesture end from starting new
    // animations and turns panel gestures off.
    var isDismissing by remember(session) { mutableStateOf(false) }
    // Kept as a State object rather than a delegated value because the animator receives the
    // holder itself and can read the latest onDismiss when it finishes.
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    val currentOnDismissStart by rememberUpdatedState(onDismissStart)
    // Clearing focus along with hiding the keyboard keeps a focused search field from bringing the
    // keyboard back.
    val hideKeyboard = {
        keyboardController?.hide()
        focusManager.clearFocus()
    }
    // Only the first request to close flags the dismissal, cancels a pending action, hides the
    // keyboard and calls onDismissStart, so onDismissStart runs once.
    val startDismiss = {
        if (!isDismissing) {
            isDismissing = true
            actionJob?.cancel()
            hideKeyboard()
            currentOnDismissStart()
        }
    }
    // Cancels any running panel animation first.
    val animatePanelTo: (PanelState) -> Unit = { target ->
        panelJob?.cancel()
        if (target == PanelState.Closed) startDismiss()
        panelState.anchorState.value = target
        panelJob = scope.launch {
            // The anchor is set before the animation starts, so readers of anchorState see the
            // target at once; the job runs in the composition scope and is cancelled by the next
            // call or on panelState disposal.
            RoleLibrarySheetAnimator.animateToState(panelState, target, currentOnDismiss)
        }
    }
    // Used by both the back handler and the search view's close callback; resetSearch turns
    // isSearching off, which swaps the library view back in.
    val closeSearch: () -> Unit = {
        actionJob?.cancel()
        hideKeyboard()
        session.resetSearch()
    }
    // The composition scope only ends when the overlay leaves; disposal here also runs when
    // session changes, which cancels an action meant for the old session.
    DisposableEffect(session) {
        onDispose { actionJob?.cancel() }
    }
    // Likewise stops an animation still driving a replaced panel state.
    DisposableEffect(panelState) {
        onDispose { panelJob?.cancel() }
    }
    // Starts from the size at first composition, so roles already selected on open do not expand
    // the panel.
    var previousSelectedCount by remember(session) { mutableIntStateOf(uiState.selectedRoles.size) }
    // Keyed on the count, so this runs on every add or removal, while swapping one role for
    // another does not start it.
    LaunchedEffect(uiState.selectedRoles.size) {
        val count = uiState.selectedRoles.size
        // Expands only when the count grows and the offset is below closedOffset, where the panel
        // is pushed down by the translation below; going from one to two selected roles while
        // lowered expands it, and a removal never does.
        if (count > previousSelectedCount && panelState.offsetState.floatValue < panelState.closedOffset) {
            animatePanelTo(PanelState.Expanded)
        }
        // Updated after the check so the next change is compared with this count.
        previousSelectedCount = count
    }
    // Lets scrolling inside the grids or search list pass through the panel state, which can move
    // the panel before or after the list consumes the delta.
    val nestedScrollConnection = remember(panelState) { SheetNestedScrollConnection(panelState) }
    val tabs = uiState.tabs
    // SaveableStateProvider keeps rememberSaveable state, including the lazy grid scroll
    // positions, while search replaces the pager, so closing search returns each tab to where it
    // was.
    val stateHolder = rememberSaveableStateHolder()
    // A selected tab missing from tabs gives -1, which is clamped to page 0.
    val initialPage = tabs.indexOf(uiState.selectedTab).coerceAtLeast(0)
    // The page count lambda reads tabs each time, so a changed tab list changes the pager's size.
    val pagerState = rememberPagerState(initialPage) { tabs.size }
    // Runs once per session, not on each recomposition.
    LaunchedEffect(session) {
        session.onOpen()
    }
    // User swiping is off, so the pager only moves here or through requestScrollToPage; this
    // brings it back to the selected tab when the tab list or its index changes.
    LaunchedEffect(tabs, initialPage) {
        if (pagerState.currentPage != initialPage) {
            pagerState.scrollToPage(initialPage)
        }
    }

    // The scrim darkens with panel height: an offset of 750 with minHeight 1500 gives 0.5 × 0.45 =
    // 0.225, and any offset at or above minHeight gives the full 0.45. Outside dismissal is turned
    // off while searching.
    BaseOverlayEx(
        dismissible = !uiState.isSearching,
        visible = true,
        scrimAlpha = (panelState.offsetState.floatValue / minHeight).coerceIn(0f, 1f) * 0.45f,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
        onOutsideClick = {
            panelJob?.cancel()
            startDismiss()
        },
    ) {
        // Back is taken here only in search, when enabled, and when this overlay is topmost;
        // otherwise this handler is disabled and other back handlers receive the event.
        val isBackEnabled = if (uiState.isSearching && isEnabled) LocalIsTopmostOverlay.current else false
        BackHandler(enabled = isBackEnabled, onBack = { closeSearch() })

        // isResumed starts from the current lifecycle state, so an overlay opened while paused
        // starts inactive.
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        var isResumed by remember(lifecycle) {
            mutableStateOf(lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        }
        val currentOnActiveChange by rememberUpdatedState(onActiveChange)
        DisposableEffect(lifecycle, session) {
            // Every lifecycle event recomputes isResumed; falling below RESUMED cancels a pending
            // action and reports the page inactive, and the page reports active again only through
            // the exposure effect.
            val observer = LifecycleEventObserver { _, _ ->
                isResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                if (!isResumed) {
                    actionJob?.cancel()
                    currentOnActiveChange(false)
                }
            }
            lifecycle.addObserver(observer)
            // On disposal, which also happens when lifecycle or session changes, the page is
            // reported inactive so the host does not keep a stale active flag.
            onDispose {
                lifecycle.removeObserver(observer)
                actionJob?.cancel()
                currentOnActiveChange(false)
            }
        }

        // A disabled overlay counts as not topmost, which turns off gestures, paging and search
        // actions together.
        val isTopmost = if (isEnabled) LocalIsTopmostOverlay.current else false
        // The pending job reads this holder after the keyboard closes, so it sees whether search
        // is still active at that moment.
        val isSearchActive by rememberUpdatedState(isTopmost && isResumed && uiState.isSearching)
        // Any time search stops being topmost, resumed and open, the pending action is dropped.
        LaunchedEffect(isSearchActive) {
            if (!isSearchActive) {
                actionJob?.cancel()
            }
        }

        // Exposure and activity are computed for the selected tab only, whatever page the pager
        // shows.
        val pageState = uiState.stateFor(uiState.selectedTab)
        // While the pager has not yet reached the selected tab's index, as during a tab switch,
        // the page counts as inactive.
        val isPageActive = isTopmost && !uiState.isSearching && pagerState.currentPage == initialPage
        // Re-runs when activity, resume, tab, load state or the role list changes; a page load
        // from 20 to 40 roles reports exposure again with 40.
        LaunchedEffect(
            isPageActive,
            isResumed,
            uiState.selectedTab.getKey(),
            pageState.firstLoadState,
            pageState.roles,
        ) {
            // Active is reported on every run, so the host receives the same value again after
            // unrelated key changes.
            onActiveChange(isPageActive && isResumed)
            if (isPageActive && isResumed && pageState.firstLoadState == PageState.Content) {
                onTabExposed(uiState.selectedTab, pageState.roles.size)
            }
        }

        // Height and translation both follow the offset. With closedOffset 1200 and offset 900,
        // the column is 1200 px tall and moved down 300, leaving 900 visible; with offset 1600, it
        // is 1600 tall and not moved.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { panelState.offsetState.floatValue.coerceAtLeast(panelState.closedOffset).toDp() })
                .offset {
                    // Reading the offset in this placement block lets the translation update
                    // during placement when the offset changes.
                    IntOffset(
                        0,
                        (panelState.closedOffset - panelState.offsetState.floatValue).coerceAtLeast(0f).roundToInt(),
                    )
                }
                .onGloballyPositioned { itemBounds.startBounds = it }
                .roleLibraryPanelGestures(
                    panelState,
                    itemBounds,
                    isTopmost && isResumed && !isDismissing,
                    with(density) { 24.dp.toPx() },
                    { panelJob?.cancel() },
                    { velocity, canceled ->
                        val target = panelState.finishTouch(velocity, canceled)
                        // finishTouch picks the target from the release velocity, or null to leave
                        // the panel as it is; after dismissal has begun a release changes nothing.
                        if (!isDismissing && target != null) {
                            animatePanelTo(target)
                        }
                    },
                )
                .nestedScroll(nestedScrollConnection)
                .commonTopShadow(32.dp)
                .background(AppTheme.colors.background, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .imePaddingForTopOverlay()
                .navigationBarsPadding(),
        ) {
            // The handle strip's bounds are stored as endBounds for the gesture code; it is 4dp
            // taller in search.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (!uiState.isSearching) 20.dp else 24.dp)
                    .onGloballyPositioned { itemBounds.endBounds = it },
                contentAlignment = Alignment.Center,
            ) {
                // The visible drag bar, drawn centred in the strip.
                Box(
                    Modifier
                        .width(36.dp)
                        .height(4.dp)
                        .background(AppTheme.colors.surfaceVariant, RoundedCornerShape(2.dp))
                )
            }

            // Search takes the place of the header, tabs and pager; its three modifiers register
            // header, fallback and content bounds for the gestures.
            if (uiState.isSearching) {
                RoleLibrarySearchContent(
                    session,
                    uiState,
                    Modifier.weight(1f),
                    isTopmost && isResumed,
                    closeSearch,
                    { action ->
                        if (action is OpenQuickCreate) {
                            // Quick create is delivered only while search is active and nothing is
                            // pending, so repeat taps while a delivery waits are dropped.
                            if (isSearchActive) {
                                if (actionJob?.isActive != true) {
                                    // Deliver the action only once the keyboard is fully hidden
                                    actionJob = scope.launch {
                                        focusManager.clearFocus()
                                        keyboardController?.hide()
                                        // Suspends until the keyboard inset reaches zero, then
                                        // checks search again, since search may have closed while
                                        // waiting.
                                        snapshotFlow { ime.getBottom(density) > 0 }.first { visible -> !visible }
                                        if (isSearchActive) {
                                            currentOnAction(action)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Every other action goes out at once, after dropping any quick create
                            // still waiting.
                            actionJob?.cancel()
                            hideKeyboard()
                            onAction(action)
                        }
                    },
                    onLimitReached,
                    { role ->
                        hideKeyboard()
                        // In search, clicks are reported with the tab selected in the library.
                        onRoleClick(role, uiState.selectedTab)
                    },
                    { role -> onRoleSelect(role, uiState.selectedTab) },
                    Modifier.onGloballyPositioned { itemBounds.headerBounds = it },
                    Modifier.onGloballyPositioned { itemBounds.fallbackBounds = it },
                    Modifier.onGloballyPositioned { itemBounds.contentBounds = it },
                )
            } else {
                // The header is wrapped so its bounds can be registered for the gestures.
                Box(modifier = Modifier.onGloballyPositioned { itemBounds.headerBounds = it }) {
                    // Back calls onClose then onDismiss directly, without startDismiss or a panel
                    // animation.
                    RoleLibraryHeader(
                        onSearchClick = session::openSearch,
                        onBack = {
                            onClose()
                            onDismiss()
                        },
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // A tab change needs a known tab different from the current one and the session's
                // consent; only then are onTabChange and the pager jump run.
                RoleLibraryTabs(
                    tabs = tabs,
                    selectedTab = uiState.selectedTab,
                    isSelectable = uiState::shouldShowSelectionDot,
                    onTabSelected = { tab ->
                        val index = tabs.indexOf(tab)
                        if (index >= 0 && tab != uiState.selectedTab && session.selectTab(tab)) {
                            onTabChange(tab)
                            // Jumps without animation at the next layout, which makes isPageActive
                            // true again once the pager reaches the index.
                            pagerState.requestScrollToPage(index)
                        }
                    }
                )

                Spacer(modifier = Modifier.height(8.dp))

                // The fixed key "library" gives the pager one saved-state slot across search
                // switches.
                stateHolder.SaveableStateProvider("library") {
                    // Pages are keyed by tab key, falling back to the index, so a page's state
                    // follows its tab if the tab list is reordered.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .onGloballyPositioned { itemBounds.contentBounds = it },
                        userScrollEnabled = false,
                        key = { index -> tabs.getOrNull(index)?.getKey() ?: index },
                    ) { page ->
                        val tab = tabs.getOrNull(page) ?: return@HorizontalPager
                        // Only the selected tab's page is active and only while topmost, so
                        // neighbouring pages neither load nor report scrolling.
                        RoleLibraryTabPage(
                            tab = tab,
                            pageState = uiState.stateFor(tab),
                            isActive = isTopmost && tab == uiState.selectedTab,
                            uiState = uiState,
                            session = session,
                            onAction = onAction,
                            onLimitReached = onLimitReached,
                            onRoleClick = { role, roleTab ->
                                hideKeyboard()
                                onRoleClick(role, roleTab)
                            },
                            onRoleSelect = onRoleSelect,
                            onListScrolled = onTabScrolled,
                        )
                    }
                }
            }

            // The selected bar is hidden while the keyboard is up, even with roles selected.
            val shouldShowSelectedBar = uiState.selectedRoles.isNotEmpty() && !isImeVisible
            if (shouldShowSelectedBar) {
                // Removing a role from the bar is reported through onRoleSelect like a deselect in
                // the grid.
                RoleSelectedBar(
                    roles = uiState.selectedRoles,
                    onRemove = { role ->
                        session.removeSelectedRole(role.characterId)
                        onRoleSelect(role, uiState.selectedTab)
                    },
                    onConfirm = {
                        val action = session.buildConfirmAction()
                        if (action != null) {
                            // A null confirm action does nothing; otherwise any pending action is
                            // dropped and the keyboard hidden before onConfirm, then onAction.
                            actionJob?.cancel()
                            hideKeyboard()
                            onConfirm()
                            onAction(action)
                        }
                    },
                    modifier = Modifier.onGloballyPositioned { itemBounds.footerBounds = it },
                )
            }
        }
    }
}

/**
 * Header row: back button at the start, search icon at the end, title centred.
 */
@Composable
private fun RoleLibraryHeader(
    onSearchClick: () -> Unit,
    onBack: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth().height(44.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A 48dp touch area shifted 10dp inward holds the 36dp round back icon.
        Box(
            modifier = Modifier.align(Alignment.CenterStart)
                .offset(x = 10.dp)
                .size(48.dp)
                .debounceClick(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(CommonIcons.commonBackIcon),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
                    .commonShadow(
                        shape = CircleShape,
                        color = AppTheme.colors.black.copy(alpha = 0.08f),
                        blur = 24.dp,
                    )
                    .background(AppTheme.colors.white, CircleShape)
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
            )
        }

        // The click sits before the inner padding, so the whole 44dp square is tappable while the
        // icon draws in 24dp.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_search),
            contentDescription = stringResource(HomeStrings.home_search_role_hint),
            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(44.dp)
                .debounceClick(onClick = onSearchClick).padding(10.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
        )
        // Centred by the Box's contentAlignment, between the two icons.
        Text(
            stringResource(HomeStrings.home_creator_tab_character),
            color = AppTheme.colors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
        )
    }
}

/**
 * Tabs are keyed by getKey, which must be unique within the row.
 */
@Composable
private fun RoleLibraryTabs(
    tabs: List<RoleTab>,
    selectedTab: RoleTab,
    isSelectable: (RoleTab) -> Boolean,
    onTabSelected: (RoleTab) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth().height(44.dp),
        contentPadding = PaddingValues(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items(tabs, key = { tab -> tab.getKey() }) { tab ->
            RoleTabItem(
                tab = tab,
                selected = tab == selectedTab,
                showSelectionDot = isSelectable(tab),
                onClick = { onTabSelected(tab) },
            )
        }
    }
}

/**
 * One tab label; the selected tab is drawn bold in the primary colour, and a dot marks a tab that
 * holds selected roles.
 */
@Composable
private fun RoleTabItem(
    tab: RoleTab,
    selected: Boolean,
    showSelectionDot: Boolean,
    onClick: () -> Unit,
) {
    // This when has no else branch, so its three cases cover every RoleTab; category tabs use
    // their own name.
    val title = when (tab) {
        MineDestination -> stringResource(HomeStrings.home_role_library_mine)
        PopularDestination -> stringResource(HomeStrings.home_role_library_popular)
        is RoleCategoryTab -> tab.name
    }
    // Padding after the click makes the full padded width tappable.
    Box(
        modifier = Modifier
            .height(44.dp)
            .debounceClick(onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            color = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.W600 else FontWeight.W400,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The dot is offset past the top-right corner of the label area.
        if (showSelectionDot) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 6.dp, y = 10.dp)
                    .size(6.dp)
                    .background(AppTheme.colors.accent, CircleShape),
            )
        }
    }
}

/**
 * Fills the space it is given, the whole page on first load or the footer cell when appending.
 */
@Composable
private fun RoleLibraryLoading() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = AppTheme.colors.textPrimary,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * Defaults to filling the page; the grid footer passes a 72dp height instead.
 */
@Composable
private fun RoleLibraryMessage(
    message: String,
    modifier: Modifier = Modifier.fillMaxSize(),
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = message,
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
        )
        if (actionLabel != null) {
            Text(
                text = actionLabel,
                modifier = Modifier.debounceClick(onClick = onAction).padding(12.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
            )
        }
    }
}

/**
 * Square tile for one role. With a cover it shows the image and, when asked, a selector; without
 * one it shows an add icon. Public roles without a cover are drawn as a muted tile with the name
 * at the bottom, others get a gradient name strip.
 */
@Composable
fun RoleLibraryCard(
    role: RoleSummary,
    selectedIndex: Int?,
    enabled: Boolean,
    isSelectable: Boolean,
    showSelector: Boolean,
    isSelectedOverlay: Boolean,
    onBodyClick: () -> Unit,
    onSelectClick: () -> Unit,
    isCompact: Boolean = false,
) {
    // Public roles without a cover are drawn as a plain tile with the name at the bottom
    val isBlank = role.isPublic &&
        (role.coverImageUrl == null || role.coverImageUrl.isBlank())
    val backgroundColor = if (isBlank) {
        AppTheme.colors.surfaceMuted
    } else {
        AppTheme.colors.surfaceVariant
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(backgroundColor)
            .debounceClick(
                onClick = onBodyClick,
                enabled = enabled,
            )
    ) {
        // The selector is drawn only over a cover, so roles without a cover can never show one.
        if (role.coverImageUrl != null && role.coverImageUrl.isNotBlank()) {
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(role.coverImageUrl),
                contentDescription = role.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter,
            )
            if (showSelector) {
                // Compact cards use a 40dp touch area with 8dp padding and regular ones 42dp with
                // 9dp; both leave a 24dp circle.
                val size = if (isCompact) 40.dp else 42.dp
                val paddingValue = if (isCompact) 8.dp else 9.dp
                // The click sits before the padding, so the whole square is tappable; an
                // unselectable selector is drawn at 35% opacity and ignores taps.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(size)
                        .debounceClick(enabled = isSelectable, onClick = onSelectClick)
                        .padding(paddingValue)
                        .alpha(if (isSelectable) 1f else 0.35f)
                        .then(
                            if (selectedIndex != null) {
                                Modifier.background(AppTheme.colors.accent, CircleShape)
                            } else {
                                Modifier
                                    .border(
                                        width = 2.dp,
                                        color = AppTheme.colors.white,
                                        shape = CircleShape,
                                    )
                                    .background(AppTheme.colors.scrimLight, CircleShape)
                            }
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Selected compact cards show a tick and regular ones show the one-based
                    // selection order.
                    if (selectedIndex != null) {
                        if (isCompact) {
                            Image(
                                painter = painterResource(id = HomeDrawableIds.home_icon_role_search_selected_tick),
                                contentDescription = null,
                                modifier = Modifier
                                    .offset(0.5f.dp, 0.14f.dp)
                                    .size(14.414f.dp, 10.707f.dp),
                                colorFilter = ColorFilter.tint(AppTheme.colors.white)
                            )
                        } else {
                            Text(
                                text = (selectedIndex + 1).toString(),
                                color = AppTheme.colors.white,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W600,
                            )
                        }
                    }
                }
            }
        } else {
            // Drawn for every role without a cover, public or not.
            Image(
                painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(32.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
            )
        }

        // Muted tiles get the name alone; other tiles get a dark gradient strip so white text
        // stays readable over the cover.
        if (isBlank)
            Text(
                text = role.name,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        else
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(38.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                AppTheme.colors.gradientTop,
                                AppTheme.colors.gradientBottom,
                            ),
                        )
                    )
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = role.name,
                    color = AppTheme.colors.white,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

        // Drawn last, so the dark layer and its label cover the image, name and selector.
        if (isSelectedOverlay) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.black.copy(alpha = 0.85f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(HomeStrings.home_role_library_selected),
                    color = AppTheme.colors.white,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                )
            }
        }
    }
}

/**
 * Same full width and 1:1 ratio as the role cards, so it fills one grid cell like them.
 */
@Composable
private fun RoleCreateCard(
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(AppTheme.colors.surfaceMuted)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
        )
        Text(
            text = stringResource(HomeStrings.home_creator_role_create),
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 10.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
