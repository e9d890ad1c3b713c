/*
 * Shows one tab of a voice list, with DubbingVoiceViewModel supplying the list and load state and
 * VoiceTrialViewModel supplying the selection and trial playback. The composable stores the init
 * param on the view model and mirrors the account user id through an AccountHelper listener. It
 * also starts voice loads on entry and on lifecycle resume. Nothing is drawn until the view
 * model's access token matches that mirrored id. After that it shows a loading, failure, empty or
 * list state. In the list state it handles scrolling and paging, and populateVoiceItems builds
 * each row from the token, tab and voice ids.
 */
package app.dubbing4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.R

import app.dubbing.voicepage.VoicePageInitParam
import app.dubbing.widget.VoiceLoadingContent
import app.dubbing.widget.VoiceItemView
import app.dubbing3.VoiceTrialViewModel
import app.dubbing3.VoiceUiState
import jies.PlayerState
import app.account.ResultListener
import app.account.AccountHelper
import app.compose2.debugTestTag
import app.compose2.debounceClick
import kert.AppTheme
import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * bottomPadding only becomes the list's bottom content padding. checkedVoiceIds, onCloneVoiceClick
 * and initialScrollToIndex only matter once the token check below passes.
 */
@Composable
fun VoicePageContent(
    param: VoicePageInitParam,
    bottomPadding: Dp,
    curVoiceItem: VoiceItem? = null,
    viewModel: DubbingVoiceViewModel,
    voiceViewModel: VoiceTrialViewModel,
    // Voice ids whose cells are rendered as checked.
    checkedVoiceIds: Set<String> = emptySet(),
    // Invoked from the empty-state clone button on the "my" tab.
    onCloneVoiceClick: (() -> Unit)? = null,
    // List index scrolled to once the list is shown.
    initialScrollToIndex: Int = 0,
) {
    val uiState = viewModel.uiState.collectAsState()
    // The empty check below reads uiState.voices. The rows and the selected-voice lookup read this
    // separate voices flow instead.
    val voiceList = viewModel.voices.collectAsState()

    val voiceUiState = voiceViewModel.uiState.collectAsState()

    val accessToken = viewModel.accessToken
    // Loads read the project, character and tab from here, so it is set before any load starts.
    viewModel.initParam = param
    // Local copy of the account value, kept in sync through an AccountHelper listener
    val currentUserId = remember(viewModel) { mutableStateOf(AccountHelper.currentUserId()) }
    // Keyed on viewModel, so a new view model gets its own listener. onResult takes the id the
    // helper reports, while onDismiss re-reads the current id.
    DisposableEffect(viewModel) {
        val callback = object : ResultListener {
            override fun onResult(userId: String, isGuest: Boolean) {
                currentUserId.value = userId
            }

            override fun onDismiss() {
                currentUserId.value = AccountHelper.currentUserId()
            }
        }
        AccountHelper.addResultListener(callback)
        // Read again after registering, so a change made before the listener existed is still
        // picked up.
        currentUserId.value = AccountHelper.currentUserId()
        onDispose {
            AccountHelper.removeResultListener(callback)
        }
    }
    val androidLifecycleOwner = LocalLifecycleOwner.current
    // Keyed on both the view model and the lifecycle owner, so a new owner gets a fresh observer
    // and the old observer is removed on dispose.
    DisposableEffect(viewModel, androidLifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            // Reload on resume while a voice listener is registered and the user is signed in
            if (event == Lifecycle.Event.ON_RESUME && viewModel.voiceChangeListener != null && viewModel.isSignedIn()) {
                viewModel.refreshVoices()
            }
        }
        androidLifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            androidLifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Runs once per view model. When not signed in it ends without loading. Later loads then come
    // only from the resume observer, which also needs sign-in, or from the retry button.
    LaunchedEffect(viewModel) {
        // Check if user is signed in, if not return early to avoid infinite loading
        if (!viewModel.isSignedIn()) {
            return@LaunchedEffect
        }

        viewModel.refreshVoices()
    }

    // Show nothing until the token is present and matches the account value
    if (accessToken.isBlank() || accessToken != currentUserId.value) {
        // Returning here still leaves the effects above active. Any token or account change
        // recomposes this function and re-runs the check.
        return
    }

    Box(
        modifier = Modifier
            .debugTestTag("publish_voice_panel_list")
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Checked in this order: loading first, then failure, then an empty list. A failed load
        // therefore shows the retry card whatever voices uiState still holds.
        if (uiState.value.isLoadingPage) {
            // ========== Loading State ==========
            VoiceLoadingContent()
        } else if (uiState.value.isLoadFailed) {
            EmptyCard(
                modifier = Modifier.padding(horizontal = 85.dp),
                title = stringResource(R.string.common_load_failed),
                titleColor = AppTheme.colors.textPrimary,
                subtitle = stringResource(R.string.common_check_network_retry),
                subtitleColor = AppTheme.colors.textSecondary,
                actionText = stringResource(R.string.common_retry),
                actionTextColor = AppTheme.colors.textPrimary,
                actionBackground = AppTheme.colors.buttonBackground,
                testTag = "publish_voice_retry_button",
                onAction = { viewModel.refreshVoices() },
            )
        } else if (uiState.value.voices.isEmpty()) {
            // ========== Empty State ==========
            // The "my" tab offers a clone button; other tabs show plain "No data" text.
            val isMine = param.tabInfo.value == "my"
            // The clone button needs both the "my" tab and a supplied callback. A "my" tab with no
            // callback falls through to the plain text.
            if (isMine && onCloneVoiceClick != null) {
                Box(
                    modifier = Modifier
                        .debugTestTag("publish_voice_clone_empty_button")
                        .fillMaxSize()
                        .debounceClick {
                            // A tap does nothing unless AccountHelper treats this page's token as
                            // logged in.
                            if (AccountHelper.isLoggedIn(accessToken)) {
                                onCloneVoiceClick()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(com.callelor.moment.home.R.string.home_ai_click_to_clone_voice),
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        color = AppTheme.colors.textSecondary,
                    )
                }
            } else {
                Text(
                    text = stringResource(com.callelor.moment.home.R.string.home_ai_no_data),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    color = AppTheme.colors.textSecondary,
                )
            }
        } else {
            // ========== Data Loaded ==========
            val scope = rememberCoroutineScope()
            // Remembered inside this branch only. Leaving the list state, for example back to
            // loading, drops the scroll position.
            val listState = rememberLazyListState()

            // Scroll to the requested index when it is within the list.
            LaunchedEffect(initialScrollToIndex) {
                val idx = initialScrollToIndex
                // Wait until the layout has items, then skip indexes outside 0 until the laid-out
                // item count, including negatives.
                val laidOutCount = snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it > 0 }
                // With 10 items laid out, an index of 3 scrolls to row 3, while 12 or -1 leave the
                // list where it is.
                if (idx in 0 until laidOutCount) {
                    listState.scrollToItem(idx)
                }
            }

            // Bring the currently selected voice into view once
            val curSelectedVoice = voiceUiState.value.curSelectedVoice
            // Keyed on Unit, so this runs once each time the list branch is entered. It uses the
            // selection captured at that moment. For example, a selected voiceId found at position
            // 4 scrolls to row 4, while a missing id gives -1 and stops.
            LaunchedEffect(Unit) {
                val selectedId = curSelectedVoice?.voiceId
                if (selectedId.isNullOrEmpty()) return@LaunchedEffect
                val targetIndex = voiceList.value.indexOfFirst { it.voiceId == selectedId }
                if (targetIndex < 0) return@LaunchedEffect
                scope.launch {
                    listState.scrollToItem(targetIndex)
                }
            }

            // ====== Load more ======
            val lastIndex = voiceList.value.size
            LaunchedEffect(listState, lastIndex) {
                snapshotFlow {
                    val layoutInfo = listState.layoutInfo
                    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()
                    if (lastVisible != null)
                        // True once the last visible row is the final item. With 20 items, a last
                        // visible index of 19 gives 20 >= 20. distinctUntilChanged and filter make
                        // loadMoreData fire only on each change from false to true.
                        lastVisible.index + 1 >= layoutInfo.totalItemsCount
                    else
                        false
                }.distinctUntilChanged().filter { it }.collect {
                    viewModel.loadMoreData()
                }
            }

            // Read through the class rather than an instance, so every page observes the same
            // trial player's state.
            val playerState = VoiceTrialViewModel.voiceTrialPlayer.state.collectAsState()

            // audio playback list
            PullToRefreshColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .debugTestTag("publish_voice_list_table"),
                values = PaddingValues(bottom = bottomPadding),
                canLoadMore = uiState.value.isLoadingMore,
                refreshEnabled = uiState.value.showLoadingMoreAnim,
                isLoadingMore = uiState.value.showLoadingMoreAnim,
                hapticEnabled = uiState.value.hasMoreData,
                isRefreshing = false,
                onRefresh = {
                    viewModel.loadMoreData()
                },
                state = listState,
            ) {
                populateVoiceItems(
                    voiceList = voiceList,
                    accessToken = accessToken,
                    param = param,
                    voiceViewModel = voiceViewModel,
                    viewModel = viewModel,
                    voiceUiState = voiceUiState,
                    playerState = playerState,
                    checkedVoiceIds = checkedVoiceIds,
                    scope = this,
                )
            }
        }
    }
}

/**
 * Adds one lazy row per voice to the given scope. Each row receives the shared player state and
 * the trial view model's playbackMap with its values turned into strings. A row is editable only
 * on the "my" tab. A row counts as public only when isPublicPlaceholder is exactly true. A row is
 * marked playing when its voiceId equals the selected voice's voiceId.
 */
private fun populateVoiceItems(voiceList: State<List<VoiceItem>>, accessToken: String, param: VoicePageInitParam, voiceViewModel: VoiceTrialViewModel, viewModel: DubbingVoiceViewModel, voiceUiState: State<VoiceUiState>, playerState: State<PlayerState>, checkedVoiceIds: Set<String>, scope: LazyListScope): Unit {
    // Read once, so the key and content lambdas index into this same list snapshot.
    val voices = voiceList.value
    // Keys prefer a non-blank id, then voiceId, then the index, prefixed by the token; token "u1"
    // with a blank id and voiceId "v9" gives "u1_v9". Lazy list keys must not repeat, so ids need
    // to be unique within the list. Test tags use the reverse order, voiceId then id then index,
    // under the tab name or "unknown".
    scope.items(
        count = voices.size,
        key = { index ->
            val voiceKey = voices[index].id?.takeIf { it.isNotBlank() }
            "${accessToken}_${voiceKey ?: voices[index].voiceId ?: index}"
        },
        contentType = { null },
        itemContent = { index ->
            val voiceItem = voices[index]
            val isCurrentUser = voiceItem.voiceId == voiceUiState.value.curSelectedVoice?.voiceId
            // Whether this voice is in the caller-provided checked set
            val isChecked = voiceItem.voiceId in checkedVoiceIds
            // Stable testTag piece: prefer voiceId, fall back to id, then index.
            val tabSafe = (param.tabInfo.value ?: "").ifBlank { "unknown" }
            val itemKey = voiceItem.voiceId?.takeIf { it.isNotBlank() }
                ?: voiceItem.id?.takeIf { it.isNotBlank() }
                ?: index.toString()
            VoiceItemView(
                testTag = "publish_voice_cell_${tabSafe}_$itemKey",
                creatorBaseParam = voiceViewModel.playbackMap.mapValues { it.value.toString() },
                voiceItem = voiceItem,
                playState = playerState.value,
                isPlaying = isCurrentUser,
                isInUse = isChecked,
                musicParam = voiceUiState.value.musicParam,
                ownerUserId = accessToken,
                isPublic = voiceItem.isPublicPlaceholder == true,
                isEditable = param.tabInfo.value == "my",
                onConfirm = { viewModel.updateVoiceItem(voiceItem) },
                onClick = {
                    if (AccountHelper.isLoggedIn(accessToken)) {
                        // A trial starts only when the token counts as logged in. Otherwise the
                        // click is dropped.
                        voiceViewModel.performTrial(voiceItem, param)
                    }
                },
            )
        }
    )
}
