/*
 * Routes values from many unrelated flows to their handlers through one FlowCollector. Each
 * instance holds a target object and an integer kind, and emit casts both the target and the
 * incoming value to the types that kind expects before acting. Most kinds guard a load-more or
 * paging request so it cannot start twice. Others mirror window events into audio state, update UI
 * state or forward navigation. A mismatch between kind, target and value type throws
 * ClassCastException on the first emission, so constructor arguments must be paired exactly as the
 * branches below cast them.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import audiofocus.AudioFocusManager
import app.event2.ScreenPausedEvent
import app.event2.ScreenResumedEvent
import appevent.ScreenStoppedEvent
import app.event2.WindowEvent
import app.event3.NotificationPermissionGuideManager
import app.event3.TrackingEvent
import app.pellavo.AudioPlayer
import app.pellavo.PlaybackState
import app.functions.PointsViewModel
import app.home.bottombar.MainTabViewModel
import app.lazylist.TopicViewModel
import app.navigation2.AppNavigator
import app.navigation2.ContentItem
import app.navigation2.BraraFenKey
import app.navigation2.SelroToKey
import app.navigation2.GlobalZenroBexKey
import app.navigation2.NavigationEvent
import app.navigation2.TypeChecks
import notification.NotificationViewModel
import app.share.save.SaveEvent
import app.story.StoryFeedCardViewModel
import app.character.modify.CharacterModifyViewModel
import app.theme2.SettingUiState
import app.theme2.SettingViewModel
import zendario.audio.AudioSettingsViewModel
import zendario.uplift.QuateVikPanelViewModel
import com.callelor.moment.home.page.draft.DraftViewModel
import theme.ThemeMode
import kqus.BoolItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils
import app.meme.viewmodel.MemeViewModel
import mjor.FenviBexViewModel
import moment.comment.CommentUiState
import moment.comment.CommentViewModel
import topic.detail.TopicDetailViewModel

/**
 * The kind is fixed at construction, and any number outside 0 to 21 falls to the last branch,
 * which expects a PointsViewModel target and a ScreenResumedEvent value.
 */
class CreatorEventCollector(val target: Any, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = target as RoleLibraryState
                val newIndex = (value as Int)
                // Only indices 0 through 6 refresh the tab; 7 or -1 return without effect, and the
                // index itself is not passed on.
                if (newIndex !in 0..<7) return
                state.refreshCurrentTab()
            }
            1 -> {
                val store = target as RoleLibraryStore

                // A false value is ignored, and a true value asks for the next page of search
                // results for the current non-blank prompt.
                if (value as Boolean) {
                    val currentState = store.mutableState.value
                    val searchText = (currentState.prompt) ?: return
                    val validSearchText = searchText.takeIf(String::isNotBlank)
                        ?: return
                    val currentAppendState = currentState.appendState
                    // Skip when a fetch is still running or the append state is anything other
                    // than idle or error, so a second append cannot start while one is loading.
                    if (store.fetchJob?.isActive == true ||
                        currentAppendState !is LoadIdleState && currentAppendState !is ErrorEvent
                    ) {
                        return
                    }
                    val currentPageState = currentState.detail ?: return

                    // Retry until the compare-and-set wins, so switching to loading does not
                    // overwrite a concurrent change to other fields of the state.
                    while (true) {
                        val prev = store.mutableState.value
                        val newState = prev.copy(
                            appendState = LoadLoadingState
                        )

                        // 原子更新，如果成功就退出循环
                        if (store.mutableState.compareAndSet(prev, newState)) {
                            break
                        }
                    }

                    // 开启新的加载任务
                    store.fetchJob = store.coroutineScope.launch {
                        store.fetchSearchResults(
                            currentState, validSearchText, currentPageState
                        )
                    }
                }
            }
            // Each list waits 300 ms before deletion, and this collector stays suspended for that
            // time.
            2 -> emitDebounced(value as List<Any?>)
            3 -> {
            val event = value as WindowEvent
            val audioFocusManager = target as AudioFocusManager
            when (event) {
                is ScreenPausedEvent -> {
                    LogUtils.debug("AudioFocusManager", "App becomes interactive")
                    audioFocusManager.isAppInteractive = true
                }

                is ScreenStoppedEvent -> {
                    LogUtils.debug("AudioFocusManager", "App becomes non-interactive")
                    audioFocusManager.isAppInteractive = false
                }

                ScreenResumedEvent -> {
                }
            }
        }
            4 -> {
            val event = value as WindowEvent
            val audioPlayer = target as AudioPlayer
            when (event) {
                is ScreenStoppedEvent -> {
                    audioPlayer.inBackground = true
                    if (audioPlayer.isPlaying) {
                        LogUtils.debug(audioPlayer.TAG, "App enters background, pausing playback")
                        audioPlayer.pausedByBackground = true
                        audioPlayer.pausePlayback()
                    } else if (audioPlayer.downloadJob?.isActive == true && audioPlayer.playerState == PlaybackState.PLAYING) {
                        LogUtils.debug(
                            audioPlayer.TAG,
                            "App enters background during download, will not auto-play"
                        )
                        audioPlayer.pausedByBackground = true
                        audioPlayer.playerState = PlaybackState.PAUSED
                    }
                }
                is ScreenPausedEvent -> {
                    audioPlayer.inBackground = false
                    if (audioPlayer.pausedByBackground) {
                        LogUtils.debug(audioPlayer.TAG, "App enters foreground, resuming playback")
                        audioPlayer.pausedByBackground = false
                        // While the download is still running, restoring PLAYING is enough;
                        // otherwise playback is restarted directly.
                        if (audioPlayer.downloadJob?.isActive == true) {
                            // Download still ongoing, just undo the paused state
                            audioPlayer.playerState = PlaybackState.PLAYING
                        } else {
                            audioPlayer.startPlayback()
                        }
                    }
                }
                ScreenResumedEvent -> {
                }
            }
        }
            5 -> {
            // Every value goes unchanged to a suspending lambda, so the collector waits for the
            // lambda to finish.
            val block = target as suspend (Any?) -> Unit
            block(value)
        }
            // Appends each value, nulls and duplicates included.
            6 -> (target as MutableCollection<Any?>).add(value)
            7 -> {
            val newIndex = (value as Int)
            val viewModel = target as AudioSettingsViewModel
            // update retries the copy if the state changes concurrently, and only selectedIndex is
            // replaced.
            viewModel.settingUiState.update { currentState ->
                currentState.copy(selectedIndex = newIndex)
            }
        }
            8 -> {
            if (value as Boolean) {
                val viewModel = target as QuateVikPanelViewModel
                val sharedVm = viewModel.sharedVm
                val currentState = sharedVm.pagingState.value
                // A blank cursor counts as missing, so an empty nextCursor stops paging even when
                // hasNext is true.
                val cursor = currentState.nextCursor?.takeIf(String::isNotBlank)
                if (cursor != null && currentState.hasNext && !currentState.isLoadingMore) {
                    // The request id is read before isLoadingMore is set and is handed to the
                    // fetch together with the state from before that update.
                    val requestId = sharedVm.pagingRequestId
                    sharedVm.pagingState.value = currentState.copy(isLoadingMore = true)
                    sharedVm.viewModelScope.launch {
                        sharedVm.fetchNextStylePage(cursor, currentState, requestId)
                    }
                }
            }
        }
            9 -> {
            val viewModel = target as FenviBexViewModel
            // Only true asks for more album items.
            if (value as Boolean) {
                AppLogger.logI("触发相册加载更多", "FenviBexScreen")
                viewModel.loadMoreAlbum()
            }
        }
            10 -> {
            val viewModel = target as CharacterModifyViewModel
            val event = value as Boolean
            // false does nothing; true either cancels the work in progress when the UI is busy or
            // loads the next page.
            if (!event) {
            } else if (viewModel.uiState.value.isBusy) {
                viewModel.cancelOngoing()
            } else {
                val currentState = viewModel.state.value
                val characterItem = currentState.initCharacterItem
                // Load only when no page load or more-load is running and more data remains.
                if (!(currentState.isLoadingPage || currentState.isLoadingMore || !currentState.hasMore)) {
                    while (true) {
                        val prev = viewModel.state.value
                        val newState = prev.copy(
                            isLoadingPage = true,
                        )
                        // Sets isLoadingPage with a compare-and-set loop so a concurrent change to
                        // the state is not lost.
                        if(viewModel.state.compareAndSet(prev, newState)) {
                            break
                        }
                    }
                    // Without an initial character item, both arguments become empty strings.
                    val style = characterItem?.characterDesc ?: ""
                    val characterId = characterItem?.characterId ?: ""
                    // The launched load is kept in riskCheckJob, replacing whatever job that field
                    // held.
                    viewModel.riskCheckJob = viewModel.viewModelScope.launch {
                        viewModel.loadMorePage1(characterId = characterId, style = style)
                    }
                }
            }
        }
            11 -> {
            // The pending callback fires only once comments are present. A negative totalCount is
            // reported as 0, and nothing happens when no callback is set.
            if ((value as CommentUiState).comments != null) {
                val callback = (target as CommentViewModel).pendingCallback
                callback?.invoke(value.totalCount.coerceAtLeast(0).toInt())
            }
        }
            12 -> {
            val event = value as SaveEvent
            val viewModel = target as StoryFeedCardViewModel
            // A started save begins the completing step, and a completed save clears the local
            // save state.
            when (event) {
                is SaveEvent.Started -> viewModel.startLocalVideoSaveCompleting()
                is SaveEvent.Completed -> viewModel.clearLocalVideoSaveState()
            }
        }
            13 -> {
            val event = value as NavigationEvent
            (target as AppNavigator).dispatch(event)
        }
            14 -> {
            // The value bundles the current route key with whether a generating bubble is shown
            // and whether one is pending.
            val (navKey, showGeneratingBubble, hasPendingGeneratingBubble) = value as Triple<ContentItem?, Boolean, Boolean>
            val viewModel = target as MainTabViewModel

            // Creator routes take priority: they clear the pending flag and hide the bubble before
            // any other check runs.
            if (navKey is SelroToKey || navKey is BraraFenKey || navKey is GlobalZenroBexKey) {
                // 位于创作入口时：关闭 pending 标记并收起 creator tab 气泡。
                val pendingKey = "creator_tab_guide_bubble_pending_${AccountHelper.currentUserId()}"
                BoolItem(pendingKey, false).setValue(false)
                viewModel.dismissCreatorBubble()
                return
            }

            // 已展示过则跳过
            if (viewModel.creatorGuideBubbleShown.value) {
                // A generating bubble appearing after the creator bubble has been shown is only
                // logged.
                if (showGeneratingBubble || hasPendingGeneratingBubble) {
                    // creator tab 气泡已展示时又出现了生成中气泡，仅在日志中留存异常信号。
                    val coord = StringBuilder()
                        .append("⚠️ 气泡展示中又出现生成中气泡（理论不应发生）")
                        .toString()
                    AppLogger.logD(coord, "CreatorTabBubble")
                }
                return
            }
            // 仅在可展示“创作入口气泡”的路由上继续。
            if (!TypeChecks.shouldShowCreatorTabGuideBubbleOnCurrentRoute(navKey)) return

            // 唯一性：若存在生成中气泡（展示中或 pending），优先让生成中气泡展示。
            if (showGeneratingBubble || hasPendingGeneratingBubble) return

            // 没有 pending 标记时不展示。
            val pendingKey = "creator_tab_guide_bubble_pending_${AccountHelper.currentUserId()}"
            if (!BoolItem(pendingKey, false).getValue()) return

            val showBubbleSource = "展示气泡: " +
                    "navKey=${if (navKey != null) navKey::class.simpleName else null}, " +
                    "showGen=$showGeneratingBubble, " +
                    "genPending=$hasPendingGeneratingBubble"
            AppLogger.logD(showBubbleSource, "CreatorTabBubble")

            // Reached only when the route allows it, neither generating flag is true and the
            // user's pending flag is set. For example, an allowed route with (false, false) and
            // the flag true shows the bubble.
            viewModel.showCreatorTabGuideBubbleOnce()
        }
            15 -> {
            // The pair holds a first value and a total item count; the first is read into
            // totalVisible.
            val (firstVisible, totalItemsCount) = value as Pair<*, *>
            val totalVisible = (firstVisible as Int)
            val totalItems = (totalItemsCount as Int)
            val viewModel = target as MemeViewModel
            val currentState = viewModel.uiState.value
            // Example: (3, 20) triggers a load, but (5, 20) or (0, 0) do not, and even then only
            // when more data remains and nothing is loading or refreshing.
            if (totalVisible in 0..<5 && totalItems > 0 && currentState.hasMore &&
                !currentState.isLoadingMore && !currentState.isLoadingPage &&
                !currentState.isRefreshing) {
                LogUtils.debug("MemeScreen", "Auto-triggering loadMore, remainingItems: "
                        + "" + totalVisible + ", totalItems: " + totalItems + ", threshold: 5")
                viewModel.loadMoreData2(true)
            }
        }
            16 -> {
            val canLoadMore = value as Boolean
            val viewModel = target as NotificationViewModel
            val currentState = viewModel.mutableUiState.value
            // Requires a true value, more data and no load-more or refresh in progress.
            if (canLoadMore && currentState.hasMore && !currentState.isLoadingMore &&
                !currentState.isRefreshing) {
                viewModel.loadMoreData()
            }
        }
            17 -> {
            // Only true advances the search controller.
            if (value as Boolean) {
                val controller = target as RoleSearchController
                controller.loadNext()
            }
        }
            18 -> {
            val mode = value as ThemeMode
            // FOLLOW_SYSTEM is treated as light, so it yields isDarkTheme false without any check
            // of the system setting.
            val isDarkTheme = when (mode) {
                ThemeMode.DARK -> true
                ThemeMode.LIGHT, ThemeMode.FOLLOW_SYSTEM -> false
            }
            (target as SettingViewModel).state.update {
                // The whole settings state is replaced rather than copied, so only isDarkTheme
                // comes from this emission.
                SettingUiState(isDarkTheme)
            }
        }
            19 -> {
            if (value as Boolean) {
                val viewModel = target as TopicViewModel
                val state = viewModel.uiState.value
                // More topics load only when more remain and neither a load-more nor a refresh is
                // running.
                if (state.hasMore && !state.isLoadingMore && !state.isRefreshing) {
                    viewModel.loadMoreData()
                }
            }
        }
            20 -> {
            if (value as Boolean) {
                val viewModel = target as TopicDetailViewModel
                // Stories reload only when more can be loaded, no load is running and the detail
                // is not refreshing.
                if (viewModel.canLoadMore.value && !viewModel.isLoading.value && !viewModel.detailUiState.value.isRefreshing) {
                    viewModel.reloadStories()
                }
            }
        }
            21 -> {
            val success = value as Boolean
            val context = target as Context
            // The guide shows only on a true result and is tagged with the profile tracking event.
            if (success) NotificationPermissionGuideManager.showGuide(context, TrackingEvent.PROFILE_SELF)
        }
            else -> {
            // The cast only checks the value's type; every such emission refreshes the points.
            val event = value as ScreenResumedEvent
            val viewModel = target as PointsViewModel
            viewModel.refreshPoints()
        }

        }
    }

    suspend fun emitDebounced(value: List<Any?>) {
        // The delay comes before the deletion, so cancelling the caller within 300 ms keeps the
        // drafts.
        kotlinx.coroutines.delay(300L)
        (target as DraftViewModel).deleteDrafts(value)
    }
}
