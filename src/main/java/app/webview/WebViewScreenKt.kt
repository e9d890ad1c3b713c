/*
 * Shows a web page in a WebView kept by WebViewCacheViewModel, with an optional title bar, a
 * loading overlay, points recharge and detail overlays and a share dialog. The view model supplies
 * the WebView host, the loading flag and a reload counter, and it holds the file chooser callback
 * that the launcher here completes. WebViewSetupEffect gets the mutable states for title, title
 * bar visibility, recharge overlay, share request and page readiness, and this composable redraws
 * whenever any of them changes. A pending share request becomes a dialog listing its supported
 * channels, and dismissing the dialog reports back through the stored completion callback.
 */
package app.webview

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.result.ActivityResult
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import app.functions.PointsViewModel
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.share.GenericCopyLinkAction
import app.share.GenericShareDialog
import app.share.GenericWXTimelineShareAction
import app.share.QQShareAction
import app.share.QZoneShareAction
import app.share.ShareContent
import app.share.ShareRequest
import app.share.GenericWXShareAction
import app.state.model.LoginInitParam
import analytics.rememberPageTracker
import compose.widget.TitleBar
import drawable.CommonIcons
import drawable.Dimens
import androidx.lifecycle.compose.LocalLifecycleOwner
import lacp.LogUtils
import app.points.detail.PointsDetailOverlay
import points.recharge.PointRechargeOverLay
import recharge.PointRechargeInitParam
import kert.AppTheme
import androidx.lifecycle.viewmodel.compose.viewModel
import share.action.SelectableItem

/**
 * Only source, url and title shape the first frame. url also picks the cached WebView, the page id
 * and whether the title bar is shown by default, and navigateToLoginScreen is handed on to the
 * setup effect.
 */
@Composable
internal fun WebViewScreen(
    source: String,
    url: String,
    title: String = "",
    navigateToLoginScreen: (LoginInitParam) -> Unit,
) {
    // 页面标识取 URL 最后一段（去掉 .html）
    val pageId = remember(url) {
        "h5_" + (url.substringAfterLast('/').takeIf { it.isNotEmpty() }?.removeSuffix(".html") ?: "empty")
    }

    // pageId keeps the last path segment, so a url ending in /act/index.html is tracked as
    // h5_index, while one ending in a slash leaves an empty segment and gives h5_empty.
    rememberPageTracker(
        pageName = pageId,
        source = source,
    )


    // viewModel() scopes this to the current ViewModelStoreOwner, so the WebView, the loading flag
    // and the pending file callback outlive configuration changes of this composable.
    val cacheViewModel: WebViewCacheViewModel = viewModel()
    val context = LocalContext.current
    val density = LocalDensity.current
    // Reading intValue during composition subscribes to the counter, so raising it recomposes the
    // screen and makes the remember below fetch the host again.
    val reloadCounter = cacheViewModel.reloadCounter.intValue


    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val callback = cacheViewModel.fileChooserCallback ?: return@rememberLauncherForActivityResult
        // The callback is taken and cleared before it is answered, so a later result or the
        // dispose step cannot answer the same callback a second time.
        cacheViewModel.fileChooserCallback = null
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val uriList = mutableListOf<Uri>()
            // A multi-select result lists its files in clipData, and items without a uri are
            // skipped.
            data.clipData?.let { clip ->
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i).uri?.let { uriList.add(it) }
                }
            }
            // data.data is the single-pick result and is used only when clipData gave nothing, so
            // a file is not added twice.
            if (uriList.isEmpty()) {
                data.data?.let { uriList.add(it) }
            }
            // An empty list is sent as null, which the WebView treats as a cancelled pick, the
            // same as a non-OK result.
            callback.onReceiveValue(if (uriList.isNotEmpty()) uriList.toTypedArray() else null)
        } else {
            callback.onReceiveValue(null)
        }
    }

    // The bar height in pixels is computed again only when density changes and is passed to the
    // setup effect.
    val titleBarHeightPx = remember(density) {
        with(density) { Dimens.commonTitleBarHeight.roundToPx() }
    }

    // The host is fetched again when the url changes or the reload counter goes up. Otherwise
    // recomposition keeps the same instance.
    val webViewHost: WebViewHost = remember(reloadCounter, url) {
        cacheViewModel.getOrCreateWebView(context, url)
    }

    // The view model can start the chooser only while this lambda is set. On dispose the pending
    // callback and the launcher are cleared, so a chooser request cannot reach a launcher from a
    // composition that has left.
    DisposableEffect(cacheViewModel, fileChooserLauncher) {
        cacheViewModel.fileChooserLauncher = { intent -> fileChooserLauncher.launch(intent) }
        onDispose {
            cacheViewModel.clearFileChooserCallback()
            cacheViewModel.fileChooserLauncher = null
        }
    }

    // This starts false, which keeps the WebView detached and the back handler off until setup
    // sets it true. Being saveable, it stays true after activity recreation.
    val isPageReady = rememberSaveable { mutableStateOf(false) }
    // This has no key, so the title set by the page survives recreation, and a later change of the
    // title argument does not reset it.
    val navigationTitle = rememberSaveable {
        mutableStateOf(title)
    }
    // A url with ?notitlebar=1 hides the bar, and any other value shows it. The isHierarchical
    // check comes first because getQueryParameter throws on opaque uris such as mailto: ones,
    // which therefore keep the bar.
    val navVisibleDefault = remember(url) {
        val parsed = Uri.parse(url)
        !(parsed.isHierarchical && parsed.getQueryParameter("notitlebar") == "1")
    }
    // Keyed on url, so a new url resets visibility to its default, while a change made by the page
    // survives recreation.
    val navigationVisible = rememberSaveable(url) {
        mutableStateOf(navVisibleDefault)
    }
    // This owner may be null. It serves both the setup effect and the title bar's back icon, which
    // then does nothing.
    val backPressPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // The setup effect can raise this flag to open the recharge overlay.
    val pointRecharge = rememberSaveable { mutableStateOf(false) }
    val pointsDetailDialog = rememberSaveable { mutableStateOf(false) }


    // PointsViewModel 用于充值
    val pointsViewModel: PointsViewModel = viewModel()
    val lifecycleOwner = LocalLifecycleOwner.current
    // This is null when the context is not an Activity, and every share dialog then opens with an
    // empty list.
    val activity = context as? Activity

    // 分享请求状态
    val shareRequestState = remember { mutableStateOf<ShareRequest?>(null) }
    // Both share states use plain remember, so a pending request and its H5 callback are lost on
    // recreation.
    val shareOnCompleteRef = remember { mutableStateOf<((Boolean) -> Unit)?>(null) }


    // Runs again when the host, page id, bar height or login callback changes. The bridge
    // handlers are then registered again on the current host, and the page loads when its url
    // differs from the one the host shows.
    LaunchedEffect(webViewHost, pageId, titleBarHeightPx, navigateToLoginScreen) {
        // url is not an effect key. A new url reaches setup only through the new webViewHost that
        // it produces.
        WebViewSetupEffect(
            host = webViewHost,
            titleBarHeightPx = titleBarHeightPx,
            pageName = pageId,
            url = url,
            titleState = navigationTitle,
            navVisibleState = navigationVisible,
            activity = backPressPressedDispatcherOwner,
            rechargeVisibleState = pointRecharge,
            onLaunchLogin = navigateToLoginScreen,
            shareCallbackState = shareOnCompleteRef,
            shareRequestState = shareRequestState,
            pageReadyState = isPageReady,
        )
    }

    // Back moves through the web history while the page has one; on the first page it leaves
    // the screen as usual.
    BackHandler(enabled = isPageReady.value && webViewHost.webView.canGoBack()) {
        webViewHost.webView.goBack()
    }

    // With the bar shown, the bar pads itself below the status bar. Without it, the column takes
    // that padding so the page does not sit under the status bar.
    AppThemeScreen(themeConfig = darkThemeConfig()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .then(
                    if (navigationVisible.value) Modifier else Modifier.statusBarsPadding()
                ),
            verticalArrangement = Arrangement.Top
        ) {
            if (navigationVisible.value) {
                TitleBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.titleBarBackground)
                        .statusBarsPadding(),
                    title = navigationTitle.value,
                    iconColor = AppTheme.colors.background,
                    icon = CommonIcons.commonBackIcon,
                    titleColor = AppTheme.colors.background,
                    onIconClick = {

                        backPressPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                    },
                )
            }

            Box(modifier = Modifier.fillMaxSize()) {
                if (isPageReady.value) {
                    // The factory hands over the WebView kept by the view model instead of
                    // building one, so page state outlives this AndroidView.
                    AndroidView(
                        modifier = Modifier
                            .fillMaxSize(),
                        factory = { _ -> webViewHost.webView },

                        )
                }
                // The overlay and spinner need both the view model's loading flag and the local
                // ready flag.
                if (cacheViewModel.isPageLoading.value && isPageReady.value) {
                    // This dims the page behind a centred spinner while it loads.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.overlayBackground),
                        contentAlignment = Alignment.Center

                    ) {

                        CircularProgressIndicator(
                            modifier = Modifier.background(AppTheme.colors.background, CircleShape),
                            color = AppTheme.colors.progressColor
                        )

                    }
                }
            }

        }


        // Opening details first closes recharge, so only one points overlay shows at a time, and
        // both report pageId as their origin.
        if (pointRecharge.value) {
            // 使用充值覆盖层和详情覆盖层
            PointRechargeOverLay(
                pointsViewModel = pointsViewModel,
                initParam = PointRechargeInitParam(
                    fromPage = pageId,
                ),
                onCloseOverLay = { pointRecharge.value = false },
                onPointsDetailClick = {
                    pointRecharge.value = false
                    pointsDetailDialog.value = true
                }
            )
        }

        // Closing the detail overlay does not reopen recharge.
        if (pointsDetailDialog.value) {
            PointsDetailOverlay(
                globalViewModel = pointsViewModel,
                initParam = PointRechargeInitParam(
                    fromPage = pageId,
                ),
                onClose = { pointsDetailDialog.value = false }
            )
        }

        // The item list is rebuilt on every recomposition while a request is pending.
        val pendingShareRequest = shareRequestState.value
        if (pendingShareRequest != null) {
            val target = activity
            val channels = pendingShareRequest.channels
            // The list is empty when there is no Activity or the request names no channels, and
            // the dialog still shows.
            val shareItems: List<SelectableItem> = if (target != null && !channels.isNullOrEmpty()) {
                buildList {
                    // Channels are checked in a fixed order, wechat, moments, qq, qzone, copy, so
                    // the dialog's order does not depend on their order in the request. A content
                    // type with no action is only logged.
                    if ("wechat" in channels) {
                        when (val content = pendingShareRequest.getConfigFor("wechat")) {
                            is ShareContent.LinkContent -> {
                                // 微信链接分享
                                add(GenericWXShareAction(
                                    lifecycleOwner = lifecycleOwner,
                                    shareData = content
                                ))
                            }
                            is ShareContent.MiniProgramContent -> {
                                LogUtils.warn("GenericShareHelper", "微信小程序分享暂未实现")
                            }
                            is ShareContent.ImageContent -> {
                                LogUtils.warn("GenericShareHelper", "微信图片分享暂未实现")
                            }
                        }
                    }
                    if ("moments" in channels) {
                        when (val content = pendingShareRequest.getConfigFor("moments")) {
                            is ShareContent.LinkContent -> {
                                // 朋友圈链接分享
                                add(GenericWXTimelineShareAction(
                                    lifecycleOwner = lifecycleOwner,
                                    shareData = content
                                ))
                            }
                            is ShareContent.MiniProgramContent -> {
                                // 朋友圈不支持小程序
                                LogUtils.warn("GenericShareHelper", "朋友圈不支持小程序分享")
                            }
                            is ShareContent.ImageContent -> {
                                LogUtils.warn("GenericShareHelper", "朋友圈图片分享暂未实现")
                            }
                        }
                    }
                    if ("qq" in channels) {
                        when (val content = pendingShareRequest.getConfigFor("qq")) {
                            is ShareContent.LinkContent -> {
                                // QQ 链接分享
                                add(QQShareAction(
                                    lifecycleOwner = lifecycleOwner,
                                    activity = target,
                                    shareContent = content
                                ))
                            }
                            is ShareContent.MiniProgramContent -> {
                                // QQ 不支持小程序分享
                                LogUtils.warn("GenericShareHelper", "QQ 不支持小程序分享")
                            }
                            is ShareContent.ImageContent -> {
                                LogUtils.warn("GenericShareHelper", "QQ 图片分享暂未实现")
                            }
                        }
                    }
                    if ("qzone" in channels) {
                        when (val content = pendingShareRequest.getConfigFor("qzone")) {
                            is ShareContent.LinkContent -> {
                                // QQ 空间链接分享
                                add(QZoneShareAction(
                                    lifecycleOwner = lifecycleOwner,
                                    activity = target,
                                    shareContent = content
                                ))
                            }
                            is ShareContent.MiniProgramContent -> {
                                // QQ 空间不支持小程序分享
                                LogUtils.warn("GenericShareHelper", "QQ空间不支持小程序分享")
                            }
                            is ShareContent.ImageContent -> {
                                LogUtils.warn("GenericShareHelper", "QQ空间图片分享暂未实现")
                            }
                        }
                    }
                    // Link content is offered for copying only when its url is not blank, while
                    // mini program content is always offered.
                    if ("copy" in channels) {
                        when (val content = pendingShareRequest.getConfigFor("copy")) {
                            is ShareContent.LinkContent -> {
                                // 检查 link 是否为空
                                if (!content.url.isNullOrBlank()) {
                                    // 复制链接
                                    add(GenericCopyLinkAction(
                                        activity = target,
                                        target = content
                                    ))
                                }
                            }
                            is ShareContent.MiniProgramContent -> {
                                add(GenericCopyLinkAction(
                                    activity = target,
                                    target = content
                                ))
                            }
                            is ShareContent.ImageContent -> {
                                LogUtils.warn("GenericShareHelper", "图片分享不支持复制链接")
                            }
                        }
                    }
                }
            } else emptyList()

            // Any dismissal calls the H5 callback with true and then clears both states, which
            // removes the dialog from the composition.
            GenericShareDialog(
                initialShareData = shareItems,
                onDismiss = {
                    // 调用 H5 回调
                    shareOnCompleteRef.value?.invoke(true)
                    // 清除状态
                    shareRequestState.value = null
                    shareOnCompleteRef.value = null
                }
            )
        }
    }
}
