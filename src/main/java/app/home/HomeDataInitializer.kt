/*
 * Runs one of three home-feed routines on the given view model, picked by caseIndex. Case 0 sets
 * up the play source and autoplay, loads the initial data, and may push a login screen. Case 1
 * trims the feed. Any other value resets all home state. The class keeps no state of its own, so
 * every effect lands in HomeViewModel fields and flows.
 */
package app.home

import app.account.AccountHelper
import app.model2.InteractiveComicFeedItem
import app.model2.ItemKeys
import app.navigation2.toNavigationAction
import app.prefetch.StoryPrefetcher
import app.state.model.LoginInitParam
import kotlinx.coroutines.flow.update
import lacp.LogUtils

class HomeDataInitializer(
    private val caseIndex: Int,
    private val viewModel: HomeViewModel,
) {
    suspend fun invokeSuspend() {
        when (caseIndex) {
            0 -> {
                LogUtils.debug("HomeScreen", "HomeScreen初始化")
                // Writes "tab" into the first field of the play source state before autoplay is
                // updated and the initial load starts.
                viewModel.playSourceState.update { it.copy("tab") }
                viewModel.updateAutoPlayState()
                LogUtils.debug("HomeScreen", "开始加载初始数据")
                viewModel.loadInitialData()

                // The forced login is emitted only for logged-out users, and only when the login
                // config sets both needForceLogin and useForceLoginLogic. The feed load above has
                // already been started either way.
                if (!AccountHelper.isLoggedIn()) {
                    val config = viewModel.launchViewModel.value.loginConfig.value
                    if (config.needForceLogin && config.useForceLoginLogic) {
                        viewModel.navigator.value.emit(
                            LoginInitParam("feed", "feed").toNavigationAction(
                            )
                        )
                    }
                }
            }

            1 -> {
                viewModel.clearAllExceptCurrentAndLoadMore()
            }

            else -> {
                viewModel.reportContext.value = null
                LogUtils.debug("HomeViewModel", "resetHomeData: 开始重置HomeData")
                // getOrNull gives null when curSelectedIndex is -1 or past the end of the list, so
                // the warning is skipped instead of throwing.
                val current = viewModel.mutableFeedItems.value.getOrNull(viewModel.curSelectedIndex)
                if (current is InteractiveComicFeedItem) {
                    LogUtils.warn(
                        "HomeViewModel",
                        "IS_FOCUS_GUARD reset_with_interactive_selected: index=${viewModel.curSelectedIndex}, key=${ItemKeys.itemKeyOf(current)}"
                    )
                }
                // Items, UI state, selection, scroll target and load time all go back to their
                // starting values. HomeUiState() restores isLoading=true and manualHasNext=true,
                // which matches the completion log below.
                viewModel.mutableFeedItems.update { emptyList() }
                viewModel.mutableUiState.update { HomeUiState() }
                viewModel.hasInitialized = false
                viewModel.curSelectedIndex = -1
                viewModel.mutableTargetScrollIndex.update { null }
                viewModel.lastFeedLoadTime = 0L
                val prefetcher = viewModel.storyPrefetcher.value
                // The ?. skips a missing prefetch job. Otherwise the job is cancelled before the
                // snapshot is swapped for a default PrefetchSnapshot.
                prefetcher.job?.cancel()
                prefetcher.snapshot = StoryPrefetcher.PrefetchSnapshot()
                LogUtils.debug(
                    "HomeViewModel",
                    "resetHomeData: 重置完成，hasInitialized=false, hasNext=true, lastFeedLoadTime=0"
                )
            }
        }
    }

}
