/*
 * Shows the music picker panel, choosing between a loading view, an error card with retry, and a
 * paged list of tracks from the view model's UI state. The panel's visibility and the resume/pause
 * lifecycle are forwarded to the view model, so it knows when the panel is shown and when trial
 * playback should run. Scrolling to the selected track runs once. Paging is driven both by an
 * end-of-list observer and by the column's bottom pull.
 */
package app.music

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import com.callelor.moment.common.StringResIds
import app.music2.MusicListViewModel
import kert.AppTheme
import musicwidget.MusicItemView
import musicwidget.MusicListLoadingContent

@Composable
fun MusicListContent(
    visible: Boolean,
    viewModel: MusicListViewModel
) {
    // The State holder is kept, not just its value, because the scroll job reads the live state
    // through it after later recompositions.
    val uiStateHolder = viewModel.uiStateFlow.collectAsState()
    val uiState by uiStateHolder

    // When visible changes, onDispose first resets to false, then the new value is applied;
    // leaving composition also leaves the panel marked hidden.
    DisposableEffect(visible) {
        viewModel.setPanelVisible(visible)
        onDispose { viewModel.setPanelVisible(false) }
    }

    // Trial playback starts on each resume and stops on pause or when this leaves composition, so
    // it never runs while the screen is in the background.
    LifecycleResumeEffect(Unit) {
        viewModel.startTrial()
        onPauseOrDispose {
            viewModel.stopTrial()
        }
    }
    // Retrying from the error page goes through initProject, which clears the pending flag and
    // loads again in viewModelScope, so the load continues after this composable is gone.
    val refreshMusicList: () -> Unit = { viewModel.projectInfo?.let { viewModel.initProject(it) } }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Loading is checked before error, so a page that is both loading and failed shows the
        // loading view.
        if(uiState.isLoadingPage){   MusicListLoadingContent()}
        else{
            if(uiState.isErrorPage)
            {
                 EmptyCard(modifier = Modifier.padding(horizontal = 85.dp),
                     title = stringResource(StringResIds.common_load_failed),
                     titleColor = AppTheme.colors.titleColor,
                     subtitle = stringResource(StringResIds.common_check_network_retry),
                     subtitleColor = AppTheme.colors.messageColor,
                     actionTextColor = AppTheme.colors.titleColor,
                     actionBackground = AppTheme.colors.buttonColor,
                     actionText = stringResource(StringResIds.common_retry),
                     onAction = refreshMusicList)
            }
            else{

                val density = androidx.compose.ui.platform.LocalDensity.current
                /** 列表缓存显示,计算一次滚动 */
                val listState =  rememberLazyListState()
                // A null or false isMusicEnable counts as disabled, so no track shows a checkmark
                // and the scroll job gets null.
                val selectedMusicId = if(uiState.isMusicEnable == true) (uiState.selectedMusic)  else null
                // Keyed on Unit, so the scroll runs once each time the list branch enters
                // composition, not on every state change.
                LaunchedEffect(Unit) {
                    app.music.ScrollToMusicJob(
                        selectedMusicId,
                        listState,
                        uiStateHolder,
                        0
                    ).scrollToMusic()
                }
                val musicCount = uiState.musicList.size
                // Restarting on musicCount cancels the old observer and starts a fresh one each
                // time a page arrives. For example, going from 20 to 40 items restarts it.
                LaunchedEffect(listState , musicCount) {
                    app.music.EndOfListObserver(listState, viewModel).observe()
                }
                // 底部留出导航栏高度再加 12dp
                val navHeight = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                /** 列表Item数据 */
                val listItems    ={
                        it:LazyListScope ->
                    val  musicList   = uiState.musicList
                    it.items(
                        count = musicList.size,
                        key = { i -> "music_content_${musicList[i].musicId}" },
                        contentType = { i ->
                            null
                        }
                    ) { i ->
                        val musicBean = musicList[i]
                        // Compares by musicId, not by object, so a new copy of the selected track
                        // from a later page still shows the checkmark.
                        val isSelected = musicBean.musicId == selectedMusicId?.musicId
                        MusicItemView(
                            musicInfo = musicBean,
                            shouldShowCheckmark = isSelected,
                            tryListenParam = uiState.musicParam,
                            onClick    = { viewModel.selectMusic(musicBean, true) }
                        )
                    }

                }
                // The bottom padding is the navigation bar inset plus 12dp; with a 48dp bar the
                // last item clears the bottom by 60dp.
                PullToRefreshColumn(
                    modifier = Modifier.fillMaxSize(),
                    // No pull-down refresh here: only the bottom pull loads the next page.
                    canLoadMore = uiState.hasMoreData,
                    isLoadingMore = uiState.showLoadingMoreAnim,
                    onLoadMore = { viewModel.loadMoreData() },
                    state = listState,
                    values = PaddingValues(bottom = 12.dp + navHeight),
                    content = listItems,
                )

            }
        }


    }
}
