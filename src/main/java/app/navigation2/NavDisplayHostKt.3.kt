package app.navigation2

import androidx.compose.runtime.Composable
import ogeb.AboutScreen
import mfis.AlbumPickerScreen
import app.compose.stability.BackStackManager
import app.compose.stability.InitParamStore
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleDetailInitParam
import app.customstyle.CustomStyleDetailScreen
import oilo.FeedbackScreen
import app.home.HomeViewModel
import lacp.AppLogger
import lacp.LogUtils
import app.navigation3.BaseInitParam
import app.state.model.AlbumPickerInitParam
import app.state.model.LoginInitParam
import app.webview.WebViewScreen
import com.callelor.moment.home.page.login.EnterInterestSelection
import com.callelor.moment.home.page.login.LoginScreen
import com.callelor.moment.home.page.login.SkipState
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreen
import java.net.URLDecoder
import kotlinx.coroutines.flow.update

private inline fun <reified T : BaseInitParam> InitParamStore.resolveInitParam(
    instanceId: String,
): T? {
    // Takes the first param of type T whose instanceId matches. It returns null when none matches,
    // and the callers then remove their key.
    return initParams.value.filterIsInstance<T>()
        .firstOrNull { it.instanceId == instanceId }
}

// ─── CustomStyleDetailKey ───

private fun handleStyleSelected(
    backStackManager: BackStackManager,
    panelParam: QuateVikPanelInitParam,
    styleId: String,
) {
    // close the detail screen, then report the chosen style
    backStackManager.goBack()
    panelParam.onStyleSelected(panelParam.entranceId, styleId)
}

@Composable
private fun renderCustomStyleDetail(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    key: CustomStyleDetailKey,
) {
    val customStyleDetailParam = initParamStore.resolveInitParam<CustomStyleDetailInitParam>(key.instanceId)
    if (customStyleDetailParam != null) {
        CustomStyleDetailScreen(
            styleId = customStyleDetailParam.styleId,
            onNavigateBack = { backStackManager.goBack() },
            onStyleRenamed = customStyleDetailParam.onStyleRenamed,
            onStyleDeleted = customStyleDetailParam.onStyleDeleted,
        )
    } else {
        AppLogger.e("NavDisplayHost", "CustomStyleDetail missing initParam: ${key.instanceId}", null)
        // A screen cannot be built without its init param, so the entry is logged and dropped from
        // the back stack instead of being rendered.
        backStackManager.remove(key)
    }
}

// ─── AboutKey ───

@Composable
private fun renderAboutScreen(
    navigator: AppNavigator,
    key: AboutKey,
) {
    AboutScreen(
        key = key,
        onNavigateToWebView = { title, url ->
            navigator.navigateTo(
                NavEvent.NavigateToWebView(
                    source = "about",
                    webUrl = url,
                    title = title,
                ),
            )
        },
    )
}

// ─── FeedbackKey ───

@Composable
private fun renderFeedbackScreen(
    navigator: AppNavigator,
    key: FeedbackKey,
) {
    FeedbackScreen(
        key = key,
        onNavigateToAlbumPicker = { initParam ->
            navigator.navigateTo(NavEvent.NavigateToAlbumPicker(initParam = initParam))
        },
    )
}

// ─── LoginKey ───

@Composable
private fun renderLoginScreen(
    initParamStore: InitParamStore,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: LoginKey,
) {
    val loginInitParam = initParamStore.resolveInitParam<LoginInitParam>(key.instanceId)
    if (loginInitParam != null) {
        LoginScreen(
            loginInitParam = loginInitParam,
            onOnboardingDecisionResolved = { onboardingDecision ->
                val needInterestSelection = onboardingDecision is EnterInterestSelection
                val targetKey = loginInitParam.targetKey
                loginInitParam.onLoginComplete?.invoke(true, needInterestSelection)
                when (onboardingDecision) {
                    // onLoginComplete has already fired, with needInterestSelection false in this
                    // branch.
                    SkipState -> navigator.navigateTo(
                        NavEvent.HandleLoginSuccess(targetKey = targetKey),
                    )
                    is EnterInterestSelection -> navigator.navigateTo(
                        NavEvent.ReplaceKey(
                            target = key,
                            replacement = InterestSelectionKey(
                                source = "login_main",
                                requiresIdentity = onboardingDecision.requiresIdentity,
                                targetKey = targetKey,
                            ),
                        ),
                    )
                }
            },
            onNavigateToWebView = { title, url ->
                navigator.navigateTo(
                    NavEvent.NavigateToWebView(
                        source = "login_main",
                        webUrl = url,
                        title = title,
                    ),
                )
            },
        )
    } else {
        // With no LoginInitParam the entry is dropped from the back stack, without logging.
        backStackManager.remove(key)
    }
}

// ─── InterestSelectionKey ───

@Composable
private fun renderInterestSelection(
    navigator: AppNavigator,
    key: InterestSelectionKey,
) {
    InterestSelectionScreen(
        key = key,
        onConfirm = {
            val viewModel = app.draft2.MainViewModelProvider.provideHomeViewModel()
            viewModel.apply {
                // These steps clear the home feed down to the kept window and reload it, so the
                // feed reflects the new interests.
                requestVersion++
                isLoadingInitial = false
                val feedItems = mutableFeedItems.value
                // A negative curSelectedIndex is clamped, so takeFeedWindow never gets an index
                // below 0; for example, -1 becomes 0.
                val upstreamIndex = curSelectedIndex.coerceAtLeast(0)
                val window = HomeViewModel.takeFeedWindow(upstreamIndex, feedItems)
                _uiState.update { it.copy(isLoading = false, isRefresh = false, isLoadingMore = false) }
                resetSelectionForClear(window)
                LogUtils.logD("interest selection completed: retainedCount=${window.size}", "HomeViewModel")
                loadMoreData()
            }
            val targetKey = key.targetKey
            if (targetKey == null) {
                // With no targetKey the flow returns to the root. Otherwise it ends on the same
                // login-success path that SkipState uses.
                navigator.navigateTo(NavigateToRootEvent)
            } else {
                navigator.navigateTo(NavEvent.HandleLoginSuccess(targetKey = targetKey))
            }
        },
    )
}

// ─── WebViewKey ───

@Composable
private fun renderWebView(
    navigator: AppNavigator,
    key: WebViewKey,
) {
    // The key holds the URL and title form-encoded, so both are decoded here. URLDecoder also
    // turns '+' into a space, and a malformed '%' escape throws IllegalArgumentException during
    // composition.
    val decodedUrl = URLDecoder.decode(key.url, "UTF-8")
    val decodedTitle = URLDecoder.decode(key.title, "UTF-8")
    WebViewScreen(
        source = key.source,
        webUrl = decodedUrl,
        title = decodedTitle,
        onNavigateToLogin = { initParam ->
            navigator.navigateTo(NavEvent.NavigateToLogin(initParam = initParam))
        },
    )
}

// ─── AlbumPickerKey ───

@Composable
private fun renderAlbumPicker(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    key: AlbumPickerKey,
) {
    val albumPickerParam = initParamStore.resolveInitParam<AlbumPickerInitParam>(key.instanceId)
    if (albumPickerParam != null) {
        AlbumPickerScreen(
            key = key,
            initParam = albumPickerParam,
            onNavigateBack = { backStackManager.goBack() },
        )
    } else {
        // With no AlbumPickerInitParam the entry is dropped from the back stack, without logging.
        backStackManager.remove(key)
    }
}
