/*
 * Renders the search page from SearchViewModel's three flows: the query state, the content feed
 * items and the role search session's state. Text edits go to the view model through updateQuery.
 * Taps on a tab only scroll the pager, and the view model hears of a tab change only when the
 * pager settles on a page. Each pager page maps its index to a SenderType. The content and user
 * lists ask the view model for more once their last five rows show. A result click hides the
 * keyboard, logs a search_result_click event and navigates.
 */
package app.feed

import analytics.AppLogEventBuilder
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountHelper
import app.compose.BackDispatcherLocal
import app.model2.ItemInfo
import app.navigation2.LocalAppNavigator
import app.navigation2.SearchKey
import app.navigation2.toNavigationAction
import app.rolesearch.ui.RoleSearchResults
import app.rolesearch.ui.SearchEmptyItem
import app.rolesearch.ui.SearchInputField
import app.rolesearch.ui.SearchLoadError
import app.rolesearch.ui.SearchRoleCard
import app.rolesearch.ui.SearchUserItem
import app.state.model.InspirationAggregationInitParam
import app.state.model.LoginInitParam
import app.state.model.UserInitParam
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.R
import home.feed.widget.BaseStoryCard
import home.feed.widget.toBaseStoryCardData
import kert.AppTheme
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Search page: a query field with a cancel action, then content, role and user tabs over a pager.
 * Typing searches the selected tab after a pause; swiping or tapping a tab selects it.
 */
@Composable
fun SearchScreen(initParam: SearchKey, onLogin: (LoginInitParam) -> Unit) {
    // The factory lambda runs only when the current ViewModelStoreOwner holds no SearchViewModel
    // yet. Later recompositions and returns to this screen get the same instance, with its query
    // and results.
    val viewModel: SearchViewModel = viewModel { SearchViewModel() }
    val state by viewModel.uiState.collectAsState()
    val feedItems by viewModel.feedItems.collectAsState()
    // The role tab needs both this state and the session itself, which RoleSearchResults takes as
    // well.
    val roleState by viewModel.roleSearch.stateFlow.collectAsState()
    val backOwner = BackDispatcherLocal.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // The pager opens on the tab kept in the view model and has one page per SenderType. The tabs,
    // the labels and the page content all use the enum ordinal as the page index.
    val pagerState = rememberPagerState(initialPage = state.selectedTab.ordinal) { SenderType.entries.size }
    // Seeded once from the kept query, with the cursor at the end. For example, "cat" gives
    // TextRange(3). Because remember has no key, later changes to state.query do not rewrite the
    // field.
    val textState = remember { mutableStateOf(TextFieldValue(state.query, TextRange(state.query.length))) }

    // The login requester is replaced on every run; the account listener is added once per view
    // model, and onCleared removes it.
    LaunchedEffect(viewModel, onLogin) {
        viewModel.loginRequester = onLogin
        if (!viewModel.isAccountListenerAdded) {
            viewModel.isAccountListenerAdded = true
            AccountHelper.addResultListener(viewModel.roleAccountListener)
        }
    }
    // Keyed on Unit, so focus is requested only on first composition and not again after
    // recompositions.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Only a settled page, not one mid-swipe, selects the tab.
    LaunchedEffect(pagerState) {
        // distinctUntilChanged skips repeat settles on the same page. getOrNull ignores a page
        // index outside the enum.
        snapshotFlow { pagerState.settledPage }.distinctUntilChanged().collect { page ->
            SenderType.entries.getOrNull(page)?.let(viewModel::selectTab)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .statusBarsPadding()
    ) {
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Clearing goes through the same path as typing, so the view model also sees an empty
            // query. Pressing search skips the pause: it hides the keyboard and refreshes the
            // current tab at once.
            SearchInputField(
                value = textState.value,
                placeholder = stringResource(R.string.home_search_hint),
                onValueChange = { onSearchTextChanged(viewModel, textState, it) },
                onClear = { onSearchTextChanged(viewModel, textState, TextFieldValue("")) },
                onSearch = {
                    dismissKeyboard(focusManager, keyboardController)
                    viewModel.refreshCurrentTab()
                },
                modifier = Modifier.weight(1f),
                requester = focusRequester,
            )
            Text(
                text = stringResource(CommonR.string.common_cancel),
                color = AppTheme.colors.textPrimary,
                fontSize = 16.sp,
                modifier = Modifier.clickable {
                    dismissKeyboard(focusManager, keyboardController)
                    // The keyboard is dismissed before going back. With no back dispatcher owner,
                    // the tap does nothing more.
                    backOwner?.onBackPressedDispatcher?.onBackPressed()
                },
            )
        }
        // A tab tap only animates the pager; selectTab is reached later through the settledPage
        // collector above.
        SearchTabs(pagerState) { tab ->
            scope.launch { pagerState.animateScrollToPage(tab.ordinal) }
        }
        // Each page remembers its own scroll state while it stays composed in the pager.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            // Nothing is shown under the tabs before the first search of a query.
            if (!state.hasStartedSearch) return@HorizontalPager
            // Card clicks here only hide the keyboard; navigation and reporting happen inside each
            // result list.
            val onCardClick = { dismissKeyboard(focusManager, keyboardController) }
            when (SenderType.entries[page]) {
                SenderType.CONTENT -> ContentResult(viewModel, state, feedItems, rememberLazyGridState(), onCardClick)
                // Roles are laid out in three columns, and using a role card only dismisses the
                // keyboard.
                SenderType.ROLE -> RoleSearchResults(
                    session = viewModel.roleSearch,
                    state = roleState,
                    gridState = rememberLazyGridState(),
                    columns = 3,
                    modifier = Modifier.fillMaxSize(),
                ) { role -> SearchRoleCard(role = role, onUse = onCardClick) }
                SenderType.USER -> UserResult(viewModel, state, rememberLazyListState(), onCardClick)
            }
        }
    }
}

/**
 * The field keeps its full TextFieldValue, with selection and composition, locally. The view model
 * receives only the text.
 */
private fun onSearchTextChanged(viewModel: SearchViewModel, textState: MutableState<TextFieldValue>, value: TextFieldValue) {
    textState.value = value
    viewModel.updateQuery(value.text)
}

/**
 * keyboardController may be null; then only focus is cleared.
 */
private fun dismissKeyboard(focusManager: FocusManager, keyboardController: SoftwareKeyboardController?) {
    keyboardController?.hide()
    focusManager.clearFocus()
}

/**
 * The highlight follows currentPage, which changes mid-swipe, so it can lead the view model's
 * selected tab until the pager settles.
 */
@Composable
private fun SearchTabs(pagerState: PagerState, onTabClick: (SenderType) -> Unit) {
    // Indexed by SenderType ordinal, so this list needs one label per entry, in the same order.
    val labels = listOf(R.string.home_search_content, R.string.home_search_role, R.string.home_search_user)
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        SenderType.entries.forEachIndexed { index, tab ->
            val selected = pagerState.currentPage == index
            Text(
                text = stringResource(labels[index]),
                color = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textTertiary,
                fontSize = if (selected) 16.sp else 15.sp,
                modifier = Modifier
                    .clickable { onTabClick(tab) }
                    .padding(vertical = 10.dp),
            )
        }
    }
}

/** Loading, error, empty or the results, in that order of precedence. */
@Composable
private fun TabStatus(isLoading: Boolean, errorMessage: String?, isEmpty: Boolean, onRetry: () -> Unit, results: @Composable () -> Unit) {
    // An error is shown only when there are no results. For example, an error message with ten
    // items still shows the ten items.
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        errorMessage != null && isEmpty -> SearchLoadError(Modifier.fillMaxSize(), onRetry)
        isEmpty -> Box(Modifier.fillMaxWidth()) { SearchEmptyItem() }
        else -> results()
    }
}

@Composable
private fun ContentResult(
    viewModel: SearchViewModel,
    state: SearchState,
    items: List<ItemInfo>,
    gridState: LazyGridState,
    onCardClick: () -> Unit,
) {
    val navigator = LocalAppNavigator.current
    // Loads the next page once the last five items come into view.
    LaunchedEffect(gridState, viewModel) {
        // True once the last visible index reaches total minus five. With 20 items, a last visible
        // index of 15 gives 15 >= 15. An empty grid gives false. With distinctUntilChanged and the
        // filter, setLoading(true) fires once per false-to-true change, not on every scroll frame.
        snapshotFlow {
            val info = gridState.layoutInfo
            info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 5
        }.distinctUntilChanged().filter { it }.collect { viewModel.setLoading(true) }
    }
    // contentHasLoaded keeps the empty placeholder from showing before the first content load
    // ends. Retry asks ensureTabLoaded for the content tab.
    TabStatus(
        isLoading = state.isContentLoading,
        errorMessage = state.contentErrorMessage,
        isEmpty = state.contentHasLoaded && items.isEmpty(),
        onRetry = { viewModel.ensureTabLoaded(SenderType.CONTENT) },
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            state = gridState,
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxSize(),
        ) {
            // Keys must be unique within the grid, so two items with the same source would make
            // the lazy grid throw. A click reports the item's tag as the request id and opens the
            // aggregation page with the click index as pageType and this view model passed along.
            itemsIndexed(items, key = { _, item -> item.source }) { index, item ->
                BaseStoryCard(
                    cardData = item.toBaseStoryCardData(),
                    showPlayCount = false,
                    showCreator = true,
                    onClick = {
                        onCardClick()
                        reportResultClick(viewModel, "group", index, item.tag, "group_id", item.itemId)
                        navigator.dispatch(
                            InspirationAggregationInitParam(
                                source = "search",
                                pageName = "group_detail",
                                innerPageName = "search_inner",
                                pageType = index,
                                viewModel = viewModel,
                            ).toNavigationAction()
                        )
                    },
                )
            }
        }
    }
}

@Composable
private fun UserResult(
    viewModel: SearchViewModel,
    state: SearchState,
    listState: LazyListState,
    onCardClick: () -> Unit,
) {
    val navigator = LocalAppNavigator.current
    // A null user list means no result has arrived yet. It is distinct from an empty one, which
    // the empty check below relies on.
    val users: List<BaseUserInfo> = state.users.orEmpty()
    // Same near-end trigger as the content grid. Here the footer spinner row also counts toward
    // totalItemsCount.
    LaunchedEffect(listState, viewModel) {
        snapshotFlow {
            val info = listState.layoutInfo
            info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 5
        }.distinctUntilChanged().filter { it }.collect { viewModel.loadNextUserPage(false) }
    }
    // The empty placeholder appears only for a loaded, empty list, not for a null one.
    TabStatus(
        isLoading = state.isUserLoading,
        errorMessage = state.userErrorMessage,
        isEmpty = state.users != null && users.isEmpty(),
        onRetry = { viewModel.ensureTabLoaded(SenderType.USER) },
    ) {
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // userId is the list key, so it must be unique among the loaded users.
            itemsIndexed(users, key = { _, user -> user.userId }) { index, user ->
                SearchUserItem(
                    user = user,
                    onItemClick = {
                        onCardClick()
                        if (user.userId.isNotBlank()) {
                            // Reached only for a non-blank userId. A blank one just dismisses the
                            // keyboard, with no report and no navigation.
                            reportResultClick(viewModel, "user", index, null, "user_id", user.userId)
                            navigator.dispatch(UserInitParam(source = "search", userId = user.userId).toNavigationAction())
                        }
                    },
                    onItemButtonClick = { viewModel.handleUserFollowClicked(user) },
                )
            }
            // The spinner row sits after the users, so it shows while the next page loads.
            if (state.isLoadingMoreUsers) {
                item { Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            }
        }
    }
}

/** Reports a click on a search result; the position is 1-based. */
private fun reportResultClick(viewModel: SearchViewModel, type: String, index: Int, reqId: String?, idKey: String, id: String) {
    // A null reqId is sent as an empty string. idKey names the id field, such as "group_id" or
    // "user_id". A zero index is reported as position 1.
    AppLogEventBuilder.create("search_result_click")
        .putString("search_keyword", viewModel.query)
        .putString("req_id", reqId.orEmpty())
        .putString("result_type", type)
        .putString("click_name", type)
        .putNumber("position", index + 1)
        .putString(idKey, id)
        .send()
}
