/*
 * Builds a back stack manager that starts at a LaunchKey and wraps it, together with a
 * NavigationState, in an AppNavigator that content reads through LocalAppNavigator. The stack is
 * attached to NavigationStackTracker only while the manager is in composition. The navigator is
 * passed to onReady and to the NavigatorDispatcher taken from the current Koin scope.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import app.compose.stability.NavigationState
import app.compose.stability.NavigationStackTracker
import app.compose.stability.rememberBackStackManager
import padx.NavigationStateHelper
import org.koin.compose.currentKoinScope

/**
 * 提供 [AppNavigator] 的 composition local
 */
val LocalAppNavigator = staticCompositionLocalOf<AppNavigator> {
    // There is no default, so reading LocalAppNavigator outside AppNavigatorProvider throws.
    error("LocalAppNavigator is not provided")
}

/**
 * Provide [AppNavigator] to the composition tree and ensure `BackStackManager` tracking is active.
 */
@Composable
fun AppNavigatorProvider(
    fromOnboarding: Boolean,
    onReady: ((AppNavigator) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val scope = currentKoinScope()
    val navigator = remember(scope) { scope.get<NavigatorDispatcher>() }
    val backStackManager = rememberBackStackManager(
        startDestination = LaunchKey("", fromOnboarding = fromOnboarding),
        homeKeyFactory = { HomeKey("fallback") }
    )
    DisposableEffect(backStackManager) {
        NavigationStackTracker.attach(backStackManager.backStack)
        // Disposal runs when the composable leaves or the manager changes, so the tracker never
        // keeps a stack that is gone.
        onDispose {
            NavigationStackTracker.detach()
            NavigationStateHelper.clear()
        }
    }
    LaunchedEffect(backStackManager) {
        collectKeys(backStackManager)
    }
    val navigationState = remember { NavigationState() }
    // A new manager gives a new AppNavigator, which restarts the effects keyed on it. The
    // NavigationState is kept across managers.
    val appNavigator = remember(backStackManager) {
        AppNavigator(backStackManager, navigationState)
    }
    LaunchedEffect(appNavigator) {
        onReady?.invoke(appNavigator)
    }
    // A change to either key cancels the running process call before it starts again.
    LaunchedEffect(appNavigator, navigator) {
        navigator.process(appNavigator)
    }
    CompositionLocalProvider(LocalAppNavigator provides appNavigator) {
        content()
    }
}
