/*
 * Shows a bottom sheet for picking background music for one story feed item, driven by a
 * MusicListViewModel that is created per story id. On story change it loads cached data through
 * the card and music view models, then renders from the collected uiState and draws nothing while
 * the panel is not visible. While the panel is shown, it flags the music and dubbing view models
 * as intercepted by the setting and marks music as view-resumed. It also starts trial listening on
 * resume and stops it on pause. Back presses, taps on the container and the save button all go
 * through a local dismiss state that opens a confirm dialog, which then calls onDismissRequested,
 * onDismissConfirmed or onSaveConfirmed.
 */
package app.music2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.model2.StoryFeedItem
import app.playback.DubbingPlaybackViewModel
import app.story.StoryFeedCardViewModel
import app.swipe.anim.TransitionType
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.CommonHorizontalDialog
import compose.widget.EmptyCard
import compose.widget.LoadingDialog
import compose.widget.PullToRefreshColumn
import compose.widget.RatioIcon
import drawable.Dimens
import musicwidget.MusicItemView
import app.music.EndOfListObserver
import musicwidget.MusicListLoadingContent
import musicwidget.MusicSettingSaveBtn
import navigation.overlay.BaseOverlayEx

/**
 * The caller supplies the feed item and the three shared view models; the list view model is
 * resolved here rather than passed in.
 */
@Composable
fun MusicListOverlay(
    storyFeedItem: StoryFeedItem,
    storyFeedCardViewModel: StoryFeedCardViewModel,
    musicViewModel: MusicViewModel,
    dubbingViewModel: DubbingPlaybackViewModel
) {
    // This id keys both the list view model and the cache-loading effect, so switching stories
    // gives a fresh instance and a fresh load.
    val storyId = storyFeedItem.story.storyId

    // With a key, a story reuses the same instance within the current ViewModelStoreOwner, so
    // reopening the panel for story 42 gets back the "storyList_42" instance with its loaded
    // state.
    val musicListViewModel: MusicListViewModel = viewModel(
        key = "storyList_$storyId",
    )

    // This effect restarts when storyId changes, and the previous load coroutine is cancelled.
    LaunchedEffect(storyId) {
        musicListViewModel.loadCacheData(
            storyFeedCardViewModel,
            musicViewModel,
            storyId
        )
    }

    // Each emission recomposes this function, including the visibility check below.
    val uiState by musicListViewModel.uiStateFlow.collectAsState()
    val isVisible = uiState.isVisible

    // The early return comes before the effects, so they enter composition only while visible.
    // When isVisible turns false, their dispose blocks run and reset the intercept and resumed
    // flags.
    if (!isVisible) return

    // The Unit key runs this once per appearance of the panel. The onDispose block undoes exactly
    // the three flags set above, in the same two view models.
    DisposableEffect(Unit) {
        musicViewModel.setViewResumed(true)
        dubbingViewModel.setInterceptBySetting(true)
        musicViewModel.setInterceptBySetting(true)
        onDispose {
            musicViewModel.setViewResumed(false)
            dubbingViewModel.setInterceptBySetting(false)
            musicViewModel.setInterceptBySetting(false)
        }
    }
    // 检测生命周期
    LifecycleResumeEffect(Unit) {
        // This runs on every ON_RESUME while the panel is shown, and stopTrial runs on pause or
        // when the panel leaves composition.
        musicListViewModel.startTrial()
        onPauseOrDispose {
            musicListViewModel.stopTrial()
        }
    }

    // A null value means no confirm dialog. A non-null value composes the dialog in the list
    // branch below, and this remembered value is lost when the panel leaves composition.
    var dismiss by remember { mutableStateOf<DismissAction?>(null) }
    // 主体
    BaseOverlayEx(
        visible = false,
        dismissible = false,
        scrimAlpha = 0f,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = { musicListViewModel.setPanelVisible(false) },
    ) {
        // Back opens the confirmation dialog instead of closing the overlay at once. While loading
        // or on the error page, where no dialog is composed, it closes the panel.
        BackHandler {
            // The uiState read here is the one from the latest composition, because BackHandler
            // keeps its callback updated.
            if (uiState.isLoadingPage || uiState.isErrorPage) {
                musicListViewModel.setPanelVisible(false)
            } else {
                dismiss = DismissAction.Dismiss
            }
        }
        // This box fills the overlay, so any tap that no clickable child consumes lands here and
        // asks for the confirm dialog instead of closing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .debounceClick {
                    dismiss = DismissAction.Dismiss
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The sheet covers the lower half of the box, which aligns it to the bottom. Only its
            // top corners are rounded.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
                    .background(
                        color = AppTheme.colors.background,
                        shape = RoundedCornerShape(
                            topStart = 32.dp,
                            topEnd = 32.dp
                        )
                    ),
            ) {
                // Among these refs, only confirmRef and contentRef get real constraints; the
                // handle and the title use empty blocks.
                val (
                    closelineRef,
                    titleViewRef,
                    confirmRef,
                    contentRef
                ) = createRefs()
                // 把手
                Box(
                    modifier = Modifier
                        .constrainAs(closelineRef) {
                            // 默认居中布局
                        }
                        .width(36.dp)
                        .height(5.dp)
                        .background(AppTheme.colors.divider, CircleShape)
                )
                Text(
                    text = stringResource(HomeStringResIds.home_ai_background_music),
                    modifier = Modifier
                        .constrainAs(titleViewRef) {

                        },
                    color = AppTheme.colors.text,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // 非加载页、失败页，显示启用图标
                if (!uiState.isLoadingPage && !uiState.isErrorPage) {
                    Row(
                        modifier = Modifier
                            .constrainAs(confirmRef) {
                                // This keeps the enable toggle on the same row height as the
                                // title.
                                centerVerticallyTo(titleViewRef)
                            }
                            .debugTestTag("publish_music_enable_button")
                            .debounceClick {
                                // The enable toggle is offered only when a list is shown, so it
                                // cannot change state during loading or on the error page.
                                musicListViewModel.toggleMusicEnabled()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // A null isMusicEnable counts as off. The icon is checked only when the
                        // flag is true and a track is selected, so enabled with no selection shows
                        // unchecked.
                        RatioIcon(
                            checked = uiState.isMusicEnable == true && uiState.selectedMusic != null,
                            size = 20.dp
                        )
                        Text(
                            text = stringResource(HomeStringResIds.home_ai_enable_music),
                            fontSize = 15.sp,
                            color = AppTheme.colors.text,
                            fontWeight = FontWeight.W500
                        )
                    }

                }
                // Content is placed below the title and switches between three states from
                // uiState.
                Box(
                    modifier = Modifier
                        .constrainAs(contentRef) {
                            top.linkTo(titleViewRef.bottom)
                        },
                    contentAlignment = Alignment.Center

                ) {
                    // Loading takes precedence, so if both flags are set, the loading content
                    // shows rather than the error card.
                    if (uiState.isLoadingPage) {
                        MusicListLoadingContent()
                    } else if (uiState.isErrorPage) {
                        // The retry action calls loadMoreData(false), unlike the list's load-more,
                        // which uses the default argument.
                        EmptyCard(
                            modifier = Modifier.padding(horizontal = 85.dp),
                            title = stringResource(StringResIds.common_load_failed),
                            subtitle = stringResource(StringResIds.common_check_network_retry),
                            actionText = stringResource(StringResIds.common_retry),
                            titleColor = AppTheme.colors.text,
                            actionTextColor = AppTheme.colors.text,
                            subtitleColor = AppTheme.colors.subText,
                            actionBackground = AppTheme.colors.hint,
                            testTag = "publish_music_retry_button",
                            onAction = {
                                musicListViewModel.loadMoreData(false)
                            }
                        )
                    } else {
                        // This state lives inside the list branch, so the scroll position is lost
                        // if the UI switches to loading or error and back.
                        val lazyListState = rememberLazyListState()
                        // When music is disabled, this is null, so no row shows a checkmark and
                        // the button uses the plain save-setting text.
                        val selectedMusic =
                            if (uiState.isMusicEnable == true) uiState.selectedMusic else null
                        // 初始化滚动到选中位置
                        LaunchedEffect(Unit) {
                            // This runs once per entry into the list branch, not on later
                            // selection changes. indexOf relies on equality, and a missing or null
                            // selection gives -1, which skips the scroll.
                            val index = selectedMusic?.let { uiState.musicList.indexOf(it) } ?: -1
                            if (index >= 0) {
                                lazyListState.scrollToItem(index)
                            }
                        }
                        // A growing list restarts the effect, which cancels the old observer and
                        // starts a new one against the same list state.
                        LaunchedEffect(lazyListState, uiState.musicList.size) {
                            EndOfListObserver(lazyListState, musicListViewModel).observe()
                        }

                        val navigationBarBottom = WindowInsets.navigationBars.asPaddingValues()
                            .calculateBottomPadding()
                        // Example: a 24dp navigation bar gives 36dp, which is the same offset the
                        // save button gets from navigationBarsPadding plus 12dp.
                        val saveButtonBottom = 12.dp + navigationBarBottom
                        // The bottom padding is 12dp plus Dimens.p68 plus saveButtonBottom, so the
                        // last rows can scroll clear of the save button that floats over the list.
                        PullToRefreshColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .debugTestTag("publish_music_tableview"),
                            // No pull-down refresh here: only the bottom pull loads the next page.
                            canLoadMore = uiState.hasMoreData,
                            isLoadingMore = uiState.showLoadingMoreAnim,
                            onLoadMore = {
                                musicListViewModel.loadMoreData()
                            },
                            state = lazyListState,
                            values = PaddingValues(
                                bottom = 12.dp + Dimens.p68 + saveButtonBottom
                            ),
                        ) {
                            // A row is checked when it equals the effective selection. A tap
                            // passes true as the second argument to selectMusic.
                            items(uiState.musicList) { music ->
                                MusicItemView(
                                    musicInfo = music,
                                    shouldShowCheckmark = music == selectedMusic,
                                    tryListenParam = uiState.musicParam,
                                    onClick = {
                                        musicListViewModel.selectMusic(music, true)
                                    }
                                )
                            }
                        }
                        // The same text is used as the button label and as the argument to the
                        // dialog title format.
                        val btnText =
                            if (selectedMusic != null) stringResource(HomeStringResIds.home_music_save_with_music) else stringResource(
                                HomeStringResIds.home_music_save_setting
                            )
                        // The button is drawn after the list in the same Box, so it sits on top of
                        // the list at the bottom edge.
                        MusicSettingSaveBtn(
                            modifier = Modifier
                                .navigationBarsPadding()
                                .padding(bottom = 12.dp)
                                .align(Alignment.BottomCenter)
                                .debounceClick {
                                    // The save is requested first, and the confirm dialog is then
                                    // raised with the Dismiss action.
                                    musicListViewModel.onSaveClicked()
                                    dismiss = DismissAction.Dismiss
                                },
                            buttonText = btnText
                        )
                        // 叉号/返回逻辑弹窗拦截
                        dismiss?.let { action ->
                            var dismissLoading by remember { mutableStateOf(false) }
                            // The Unit key fires this once per appearance of the dialog. Changing
                            // the action from one non-null value to another would not fire it
                            // again.
                            LaunchedEffect(Unit) {
                                musicListViewModel.onDismissRequested()
                            }
                            // The dialog title includes btnText, so it reads differently depending
                            // on whether a track is selected.
                            val tip = stringResource(HomeStringResIds.home_ai_music_confirm, btnText)
                            // The cancel label depends on the action. This composable only ever
                            // sets Dismiss, so the discard label is the one shown here.
                            val cancelText = when (action) {
                                DismissAction.Default -> stringResource(HomeStringResIds.home_music_cancel)
                                DismissAction.Dismiss -> stringResource(HomeStringResIds.home_music_discard)
                            }
                            // Cancel reports the action and closes the dialog at once. Confirm
                            // keeps the dialog open behind a loading overlay until onSaveConfirmed
                            // invokes its callback.
                            CommonHorizontalDialog(
                                title = tip,
                                cancelText = cancelText,
                                confirmText = stringResource(HomeStringResIds.home_music_save),
                                onCancel = {
                                    musicListViewModel.onDismissConfirmed(action)
                                    dismiss = null
                                },
                                onConfirm = {
                                    dismissLoading = true
                                    musicListViewModel.onSaveConfirmed {
                                        // Both states are cleared together in the callback, so the
                                        // loading overlay and the dialog close at the same time.
                                        dismissLoading = false
                                        dismiss = null
                                    }
                                },
                            )
                            // The loading dialog cannot be closed and its onDismiss does nothing,
                            // so the only way out is the save callback resetting dismissLoading.
                            if (dismissLoading) {
                                LoadingDialog(
                                    closable = false,
                                    onDismiss = {}
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
