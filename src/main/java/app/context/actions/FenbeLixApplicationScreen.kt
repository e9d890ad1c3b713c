/*
 * Shows a web page inside a cached WebView beneath a native title bar, with a spinner covering it
 * while the page loads. The page URL is built once. A WebViewHost is then taken from
 * WebViewCacheViewModel. An effect wraps that host in a FenbeLixInterface carrying album-picker
 * navigation, the back action, the title-bar height in pixels and the upload view model, and calls
 * attach. The back action serves both the title-bar icon and that interface's crop-dismiss
 * callback.
 */
package app.context.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.compose.BackDispatcherLocal
import app.content.type.FenbeLixApplicationInitParam
import app.state.model.AlbumPickerInitParam
import app.webview.H5UrlBuilder
import app.webview.WebViewCacheViewModel
import app.webview.WebViewHost
import app.screen.AppThemeScreen
import androidx.lifecycle.viewmodel.compose.viewModel
import compose.widget.LiquidGlassStyle
import compose.widget.TitleBar
import com.callelor.moment.home.R
import drawable.CommonIcons
import drawable.Dimens
import kert.AppTheme

private const val INTERACTIVE_APPLICATION_H5_PATH = "share/interactive-apply"

@Composable
fun FenbeLixApplicationScreen(
    initParam: FenbeLixApplicationInitParam,
    onNavigateBack: () -> Unit,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    imageUploadViewModel: ImageUploadViewModel = viewModel(),
) {
    val webViewModel: WebViewCacheViewModel = viewModel()
    val context = LocalContext.current
    val density = LocalDensity.current
    val activity = BackDispatcherLocal.current

    // No keys, so the URL is built only when the screen first enters composition and then reused
    // across recompositions.
    val url = remember { H5UrlBuilder.build(INTERACTIVE_APPLICATION_H5_PATH) }

    // Going through the activity's back dispatcher lets any registered back callbacks run first.
    // If there is no activity or no dispatcher, onNavigateBack is called directly.
    val onBack = remember(activity, onNavigateBack) {
        {
            if (activity?.onBackPressedDispatcher != null)
                activity.onBackPressedDispatcher.onBackPressed()
            else
                onNavigateBack()
        }
    }

    // roundToPx rounds to whole pixels. For example, a 44dp height at density 3.0 gives 132. The
    // value is recomputed only when density changes.
    val titleBarPx = remember(density) {
        with(density) { Dimens.commonTitleBarHeight.roundToPx() }
    }

    // Reading intValue here keys the host on reloadCounter. Each time the counter changes, the
    // screen asks the view model for a host again.
    val webHost: WebViewHost = remember(webViewModel.reloadCounter.intValue) {
        webViewModel.getOrCreateWebView(context, url)
    }
    // Whenever any key changes, the effect restarts, so a new interface object is built and
    // attached.
    LaunchedEffect(webHost, initParam, navigateToAlbumPicker, titleBarPx) {
        FenbeLixInterface(
            navigateToAlbumPicker = navigateToAlbumPicker,
            webHost = webHost,
            onChoiceCropDismiss = onBack,
            marginTop = titleBarPx,
            url = url,
            imageUploadViewModel = imageUploadViewModel,
        ).attach()
    }

    AppThemeScreen {
        // systemBarsPadding keeps the title bar and page clear of the status and navigation bars.
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .fillMaxSize()
                .background(AppTheme.colors.pageBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.pageBackground),
                title = stringResource(R.string.home_interactive_story_apply_title),
                titleFontSize = 17.sp,
                titleColor = AppTheme.colors.textPrimary,
                icon = CommonIcons.commonBackIcon,
                iconColor = AppTheme.colors.textPrimary,
                iconStyle = LiquidGlassStyle.None,
                onIconClick = onBack,
            )

            // imePadding shrinks this box while the keyboard is open, so the web content is laid
            // out above the keyboard.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // The factory runs when this AndroidView is first created, so it embeds the
                // webView of the host current at that moment.
                AndroidView(
                    factory = { webHost.webView },
                    modifier = Modifier.fillMaxSize(),
                )

                // The overlay is declared after the AndroidView in the same Box, so it draws on
                // top and hides the page until isPageLoading turns false.
                if (webViewModel.isPageLoading.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.pageBackground),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.background(
                                AppTheme.colors.pageBackground,
                                CircleShape
                            ),
                            color = AppTheme.colors.accent
                        )
                    }
                }
            }
        }
    }
}
