/*
 * Hosts the creation entry, showing an album picker or a camera screen depending on the view
 * model's page type. The view model is fetched once and seeded from initParam. Its state and the
 * top navigation key drive the side effects. Navigation out of the album is gated by
 * tryMarkNavigatingOut. A login request marks a pending retry that reopens the entry once this
 * screen is back on top.
 */
package app.creator.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import app.callerix.CalleRixScreen
import app.content.type.SelroToInitParam
import fenvibex.FenviBexScreen
import app.draft2.MainViewModelProvider
import app.navigation2.SelroToKey
import padx.NavigationStateHelper

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.page.data.ImageData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val INTERACTIVE_STORY_ENTRY_LOADING_DELAY_MS = 300L

private const val INTERACTIVE_STORY_ENTRY_LOGIN_RETRY_DELAY_MS = 100L

@Composable
@Suppress("ktlint:standard:function-naming")
fun SelroToScreen(
    initParam: SelroToInitParam,
    onNavigateToGlobalZenroBex: (ImageData) -> Unit,
    onNavigateToTextMode: () -> Unit,
    onNavigateToMeme: () -> Unit,
    onNavigateToLogin: (() -> Unit) -> Unit,
) {
    // 获取 ViewModel 实例
    val viewModel = remember { MainViewModelProvider.getSelroToViewModel() }
    val uiState by viewModel.uiStateFlow.collectAsState()
    val topNavigationKey by NavigationStateHelper.topNavKeyFlow.collectAsState()

    // 跳转登录，登录完成后标记需要重试互动故事入口
    val requestLogin: () -> Unit =
        remember(onNavigateToLogin, viewModel) {
            {
                onNavigateToLogin {
                    // The login callback only sets the pending flag; the effect keyed on that flag
                    // and the top navigation key does the actual retry. Because requestLogin is
                    // also passed to openFenbeLixEntry, the retry may request login again.
                    viewModel.setPendingFenbeLixEntryRetryAfterLogin()
                }
            }
        }

    // 接收入口参数，管理状态与参数
    LaunchedEffect(initParam) {
        viewModel.initialize(initParam)
    }

    // Keyed on Unit, so clearEntryParams runs only when the screen leaves composition, not when
    // initParam changes.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.clearEntryParams()
        }
    }

    // 默认进入相册页面
    LaunchedEffect(uiState.pageType) {
        // Runs again on every pageType change; any value other than CAMERA is routed to the album
        // page.
        if (uiState.pageType != PickSource.CAMERA) {
            viewModel.switchToAlbumPage()
        }
    }

    LaunchedEffect(uiState.isCheckingFenbeLixEntry) {
        if (uiState.isCheckingFenbeLixEntry) {
            kotlinx.coroutines.delay(INTERACTIVE_STORY_ENTRY_LOADING_DELAY_MS)
        }
    }

    // The login retry runs only once login has finished and SelroTo is again the top
    // navigation key, so the entry is not reopened while the login screen is still showing.
    // Re-keying on both values re-checks when either changes.
    LaunchedEffect(uiState.pendingFenbeLixEntryRetryAfterLogin, topNavigationKey) {
        if (
            uiState.pendingFenbeLixEntryRetryAfterLogin &&
            topNavigationKey is SelroToKey
        ) {
            // If either key changes during this wait, the coroutine is cancelled and restarted, so
            // openFenbeLixEntry is skipped for the old state.
            kotlinx.coroutines.delay(INTERACTIVE_STORY_ENTRY_LOGIN_RETRY_DELAY_MS)
            viewModel.openFenbeLixEntry(requestLogin)
        }
    }

    // ALBUM shows the album flow; every other page type shows the camera screen.
    if (uiState.pageType == PickSource.ALBUM) {
        val albumViewModel = viewModel.fenviBexViewModel
        FenviBexScreen(
            initParam = initParam,
            viewModel = albumViewModel,
            showAlbum = uiState.fenbeLixEntryVisible,
            onNavigateToGlobalZenroBex =
                remember(viewModel, onNavigateToGlobalZenroBex) {
                    { imageData: ImageData ->
                        if (viewModel.tryMarkNavigatingOut()) {
                            // Launched on the application scope, so leaving composition does not
                            // cancel the navigation call; Main.immediate runs it at once when
                            // already on the main thread.
                            BaseApplication.appScope.launch(Dispatchers.Main.immediate) {
                                onNavigateToGlobalZenroBex(imageData)
                            }
                        }
                    }
                },
            onNavigateToCamera =
                remember(viewModel) {
                    {
                        // Only changes the page type; the next recomposition takes the else
                        // branch.
                        viewModel.switchToCameraPage()
                    }
                },
            onNavigateToMeme =
                remember(viewModel, onNavigateToMeme) {
                    {
                        // Navigates only when tryMarkNavigatingOut returns true; otherwise the tap
                        // is ignored.
                        if (viewModel.tryMarkNavigatingOut()) {
                            onNavigateToMeme()
                        }
                    }
                },
            onNavigateToTextMode =
                remember(viewModel, onNavigateToTextMode) {
                    {
                        if (viewModel.tryMarkNavigatingOut()) {
                            onNavigateToTextMode()
                        }
                    }
                },
            onNavigateToFenbeLix =
                remember(viewModel, requestLogin) {
                    {
                        viewModel.openFenbeLixEntry(requestLogin)
                    }
                },
            onBeforeNavigate =
                remember(viewModel) {
                    {
                        // The lambda's value is tryMarkNavigatingOut's result, so the caller sees
                        // whether the mark succeeded.
                        viewModel.tryMarkNavigatingOut()
                    }
                },
        )
    } else {
        // Unlike the album callbacks, this forwards straight to the navigator with no
        // tryMarkNavigatingOut check.
        val handleNavigateToGlobalChat =
            remember(onNavigateToGlobalZenroBex) {
                { imageData: ImageData ->
                    onNavigateToGlobalZenroBex(imageData)
                }
            }
        val handleBack =
            remember(viewModel) {
                {
                    // Back returns to the album by changing the page type, not by popping
                    // navigation.
                    viewModel.switchToAlbumPage()
                }
            }
        CalleRixScreen(
            initParam = initParam,
            onNavigateToGlobalZenroBex = handleNavigateToGlobalChat,
            onNavigateToAlbum = handleBack,
        )
    }
}
