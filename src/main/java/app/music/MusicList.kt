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
import androidx.lifecycle.viewModelScope
import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import com.callelor.moment.common.StringResIds
import app.music2.LoadMusicListCoroutine
import app.music2.MusicListViewModel
import kert.AppTheme
import kotlinx.coroutines.launch
import musicwidget.MusicItemView
import musicwidget.MusicListLoadingContent

@Composable
fun MusicListContent(
    visible: Boolean,
    viewModel: MusicListViewModel
) {
    val uiState by viewModel.uiStateFlow.collectAsState()

    // When visible changes, onDispose reports false before the new value is set; leaving
    // composition always leaves the panel reported as hidden.
    DisposableEffect(visible) {
        viewModel.setPanelVisible(visible)
        onDispose { viewModel.setPanelVisible(false) }
    }

    // The trial runs only while the screen is resumed and is stopped on pause or when this leaves
    // composition.
    LifecycleResumeEffect(Unit) {
        viewModel.startTrial()
        onPauseOrDispose {
            viewModel.stopTrial()
        }
    }
    // loadPending is cleared before the load starts; the load runs in viewModelScope, so it
    // continues after this composable is gone.
    val refreshMusicList: () -> Unit = {viewModel.loadPending = false ; viewModel.viewModelScope.launch(block = LoadMusicListCoroutine(viewModel))  }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The loading state takes precedence over the error page.
        if(uiState.isLoading){   MusicListLoadingContent()}
        else{
            if(uiState.isErrorPage)
            {
                 EmptyCard(modifier = Modifier.padding(horizontal = 85.dp),
                     title = stringResource(StringResIds.common_load_failed),
                     titleColor = AppTheme.colors.titleColor,
                     message = stringResource(StringResIds.common_check_network_retry),
                     messageColor = AppTheme.colors.messageColor,
                     cardColor = AppTheme.colors.titleColor,
                     buttonColor = AppTheme.colors.buttonColor,
                     buttonText = stringResource(StringResIds.common_retry),
                     onRetry = refreshMusicList)
            }
            else{

                val density = androidx.compose.ui.platform.LocalDensity.current
                /** 列表缓存显示,计算一次滚动 */
                val listState =  rememberLazyListState()
                // Selection counts only when isMusicEnabled is exactly true; false or null means
                // no item is highlighted.
                val selectedMusicId = if(uiState.isMusicEnabled == true) (uiState.selectedMusic)  else null
                // Keyed on Unit, so this runs once each time this branch enters composition and
                // keeps the selection and state captured then; later changes do not restart it.
                LaunchedEffect(Unit) {
                    app.music.ScrollToMusicJob(
                        selectedMusicId,
                        uiState
                    )
                }
                val musicCount = uiState.musicList.size
                // Restarts whenever the item count changes, so the end-of-list observer is set up
                // again after each page is appended.
                LaunchedEffect(listState , musicCount) {
                    app.music.EndOfListObserver(viewModel)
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
                        // Items are matched by musicId, so the highlight follows the track rather
                        // than its position in the list.
                        val isSelected = musicBean.musicId == selectedMusicId?.musicId
                        MusicItemView(
                            bean = musicBean,
                            seletedMusic = isSelected,
                            musicParam =    uiState.musicParam,
                            onClick    = { viewModel.onMusicClicked(musicBean)}
                        )
                    }

                }
                // The bottom padding is the navigation bar height plus 12dp; for example, a 24dp
                // bar gives 36dp.
                PullToRefreshColumn(
                    modifier = Modifier.fillMaxSize(),
                    isRefreshing = uiState.isRefreshing,
                    isLoadingMore = uiState.isLoadingMore,
                    showLoadingMoreAnim = uiState.showLoadingMoreAnim,
                    reverseLayout = false,
                    onRefresh = { viewModel.loadMoreData() },
                    listState = listState,
                    contentPadding = PaddingValues(bottom = 12.dp + navHeight),
                    listContent = listItems,
                )

            }
        }


    }
}
