package ndwi

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import app.home.bottombar.AnimatedBottomNavigationBar
import app.feedback.FeedbackTrigger
import app.compose.wrappers.isCreatorRecoverable
import app.dialog3.MainDialogLayer
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.compose2.MonitorLifecycle
import lacp.AppLogger
import app.navigation2.AppNavigatorProvider
import app.navigation2.GlobalZenroBexKey
import navigation.MainTabs
import app.home.bottombar.MainTabRoute
import app.navigation2.NavDisplayHost
import padx.NavigationStateHelper
import nqn.UnpublishedFeedbackSnackbarHost
import app.draft2.MainViewModelProvider
import app.compose.stability.NavigationStackTracker
import app.compose5.TopBannerDialogHandler2

@Composable
fun MainScreen(shouldResetToDefaultTab: Boolean, isPreview: Boolean = false) {
    val viewModel = remember { MainViewModelProvider.getHomeMainViewModel() }
    AppNavigatorProvider(
        shouldResetToDefaultTab,
        { navigator ->
            val backStackManager = navigator.backStackManager
            viewModel.backStackManager = backStackManager
            // A global chat creator entry stays on the back stack while its creator can still be recovered.
            backStackManager.preserveCondition = { key ->
                key is GlobalZenroBexKey &&
                    viewModel.dialogQueueFlow.value.any { session ->
                        session.navKey == key && session.viewModel.enterRemixModeState.value.isCreatorRecoverable()
                    }
            }
        },
    ) {
        val routeViewModel = remember { MainViewModelProvider.getDeepLinkHelper() }
        val redDotCount by viewModel.redDotCount.collectAsState()
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val snackbarState by viewModel.unpublishedFeedbackSnackbar.collectAsState()
        val snackbarBounds by viewModel.unpublishedFeedbackSnackbarBounds.collectAsState()
        var rootCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
        val currentSnackbarState = rememberUpdatedState(snackbarState)
        val currentSnackbarBounds = rememberUpdatedState(snackbarBounds)
        val currentRootCoordinates = rememberUpdatedState(rootCoordinates)
        val currentRoute by NavigationStateHelper.topNavKeyFlow.collectAsState()
        val isTabSwitchBlocked by viewModel.bottomBarBlocker.tabSwitchBlocked.collectAsState()
        val isBottomBarEnabled = !isTabSwitchBlocked
        val isBottomBarHidden by viewModel.bottomBarBlocker.barVisibilityState.collectAsState()
        val activeTasks by viewModel.bottomBarBlocker.blockersState.collectAsState()
        val isMainTab = MainTabs.isMainTab(currentRoute)
        val routeName = currentRoute?.key
        // A task that targets the current main tab keeps the bottom bar hidden.
        val hasActiveTaskOnRoute = activeTasks.any { task ->
            val target = task.scope as? MainTabRoute
            // Off a main tab no task matches, so a task only hides the bar on the tab it targets.
            isMainTab && routeName == target?.routeName
        }
        // Starting from isMainTab lets the bar show on the very first composition when launched on
        // a main tab.
        val bottomBarReadyState = remember { mutableStateOf(isMainTab) }
        val bottomBarReady by bottomBarReadyState
        val wasMainTabState = remember { mutableStateOf(isMainTab) }

        // This runs again on every route change, including the first composition.
        LaunchedEffect(currentRoute) {
            // The tracked stack follows the route, so the dialogs waiting for an allowed page (draft
            // completion) see it; a banner about the page now open is dismissed.
            NavigationStackTracker.syncStack()
            TopBannerDialogHandler2.onPageChanged(currentRoute)
            // A route change hides the feedback snackbar and lets a pending deep link run.
            viewModel.dismissUnpublishedFeedbackSnackbar(FeedbackTrigger.ROUTE_CHANGED)
            routeViewModel.checkHandleDeepLinkAction()
        }
        LaunchedEffect(currentRoute, isMainTab) {
            ScreenVisibilityLambda(isMainTab, bottomBarReadyState, wasMainTabState)
        }
        // The Unit key makes this run once for as long as MainScreen stays in composition.
        LaunchedEffect(Unit) {
            HomeStartupLambda(viewModel)
        }
        MonitorLifecycle(
            lifecycleOwner = lifecycleOwner,
            onStart = {
                AppLogger.info("MainViewModel", "App comes to foreground, loading red dot count")
                viewModel.refreshUnreadCount()
                if (viewModel.hasPendingIndicators.value) {
                    AppLogger.info("MainViewModel", "Resuming generation polling after foreground")
                    viewModel.updatePollingQueue(false)
                }
            },
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates -> rootCoordinates = coordinates }
                .pointerInput(Unit) {
                    // A tap outside the feedback snackbar dismisses it.
                    awaitEachGesture {
                        // With requireUnconsumed = false, taps that a child has already consumed
                        // are still seen here. The gesture is only observed and never consumed, so
                        // the children keep getting it.
                        // pointerInput(Unit) never restarts, so the block reads the
                        // rememberUpdatedState values to see the latest state rather than what the
                        // first composition captured.
                        TapOutsideDismissLambda(viewModel, currentSnackbarState, currentRootCoordinates, currentSnackbarBounds)
                    }
                },
        ) {
            // All five must hold. bottomBarReady is only set by an effect after composition, so on
            // entering a main tab the bar appears a frame late. On leaving one, isMainTab hides it
            // at once.
            val showBottomBar = isBottomBarEnabled && !isBottomBarHidden && !hasActiveTaskOnRoute &&
                isMainTab && bottomBarReady
            LaunchedEffect(showBottomBar) {
                AppLogger.info(
                    "MainScreen",
                    "Bottom bar visible=$showBottomBar, route=$routeName, current=$currentRoute, " +
                        "isMainTab=$isMainTab, enabled=$isBottomBarEnabled, hidden=$isBottomBarHidden, " +
                        "hasActiveTask=$hasActiveTaskOnRoute, ready=$bottomBarReady",
                )
            }
            // Later Box children draw on top, so the bar covers the nav content and the snackbar
            // covers both.
            NavDisplayHost()
            if (showBottomBar) {
                AnimatedBottomNavigationBar(Modifier.align(Alignment.BottomCenter), redDotCount, currentRoute)
            }
            UnpublishedFeedbackSnackbarHost(
                snackbarState,
                showBottomBar,
                viewModel::dismissUnpublishedFeedbackSnackbar,
                viewModel::submitUnpublishedFeedback,
                viewModel::updateUnpublishedFeedbackSnackbarBounds,
                Modifier.align(Alignment.BottomCenter),
            )
        }
        // Preview rendering skips the dialog layer.
        if (!isPreview) {
            MainDialogLayer(viewModel, currentRoute)
        }
    }
}
