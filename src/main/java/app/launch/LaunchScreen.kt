package app.launch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.draft2.MainViewModelProvider
import app.navigation2.LaunchKey
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig

private const val TAG = "LaunchScreen"

/**
 * 启动占位屏([LaunchKey])：把导航回调交给 viewmodel，由它决定首个页面。
 */
@Composable
fun LaunchScreen(
    navKey: LaunchKey,
    onNavigateToLoginScreen: (String, Boolean) -> Unit,
    onNavigateToFeedScreen: (String) -> Unit,
    onNavigateToEntryScreen: (String) -> Unit,
) {
    // remember keeps one viewmodel instance for as long as this screen stays in composition.
    val launchViewModel = remember { MainViewModelProvider.getLaunchViewModel() }
    LaunchedEffect(Unit) {
        // 需要强制登录时先进入登录页，否则注册落地页回调
        if (launchViewModel.loginConfig.value.needForceLogin) {
            // With forced login the callbacks are never registered, so landing-tab navigation from
            // the viewmodel does nothing.
            onNavigateToLoginScreen("app_start", true)
        } else {
            // navigateToTab only calls these once set, so the tab read before they were set is
            // opened now; a later config change opens its tab while this screen is up.
            launchViewModel.onNavigateToFeedScreen = onNavigateToFeedScreen
            launchViewModel.onNavigateToEntryScreen = onNavigateToEntryScreen
            launchViewModel.navigateToTab(launchViewModel.lastLandingTab)
        }
    }
    // Once the launch screen is gone, a later config change must not take the user back to the landing tab.
    DisposableEffect(Unit) {
        onDispose {
            launchViewModel.onNavigateToFeedScreen = null
            launchViewModel.onNavigateToEntryScreen = null
        }
    }
    AppThemeScreen(
        themeConfig = darkThemeConfig(),
    ) { }
}
