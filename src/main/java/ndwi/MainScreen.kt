package ndwi

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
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
import androidx.lifecycle.viewModelScope
import applifecycle.observeAppLifecycle
import app.home.bottombar.AnimatedBottomNavigationBar
import com.callelor.moment.home.page.main.snackbar.feedback.SnackbarDismissReason
import app.compose.wrappers.isCreatorRecoverable
import app.dialog3.MainDialogLayer
import kotlinx.coroutines.launch
import lifecyclecompose.LocalLifecycleOwner
import app.compose2.MonitorLifecycle
import lacp.AppLogger
import app.navigation2.AppNavigatorProvider
import app.navigation2.GlobalZenroBexKey
import navigation.MainTabs
import app.navigation2.NavDisplayHost
import routing.RouteTracker
import nqn.UnpublishedFeedbackSnackbarHost
import viewmodels.AppViewModels

@Composable
fun MainScreen(shouldResetToDefaultTab: Boolean, isPreview: Boolean = false) {
    val viewModel = remember { AppViewModels.mainViewModel() }
    AppNavigatorProvider(
        shouldResetToDefaultTab,
        { navigator ->
            val backStackManager = navigator.backStackManager
            viewModel.backStackManager = backStackManager
            // A global chat creator entry stays on the back stack while its creator can still be recovered.
            backStackManager.keepPredicate = { key ->
                key is GlobalZenroBexKey &&
                    viewModel.creatorSessionManager.sessions.value.any { session ->
                        session.navKey == key && isCreatorRecoverable(session.creator.uiState.value)
                    }
            }
        },
    ) {
        val routeViewModel = remember { AppViewModels.routeViewModel() }
        val redDotCount by viewModel.redDotCount.collectAsState()
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val snackbarState by viewModel.unpublishedFeedbackSnackbar.collectAsState()
        val snackbarBounds by viewModel.unpublishedFeedbackSnackbarBounds.collectAsState()
        var rootCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
        val currentSnackbarState by rememberUpdatedState(snackbarState)
        val currentSnackbarBounds by rememberUpdatedState(snackbarBounds)
        val currentRootCoordinates by rememberUpdatedState(rootCoordinates)
        val currentRoute by RouteTracker.currentRoute().collectAsState()
        val isBottomBarEnabled by viewModel.bottomBarEnabled.collectAsState()
        val isBottomBarHidden by viewModel.bottomBarHidden.collectAsState()
        val activeTasks by viewModel.generationTracker.activeTasks.collectAsState()
        val isMainTab = MainTabs.isMainTab(currentRoute)
        val routeName = currentRoute?.routeName()
        // A task that targets the current main tab keeps the bottom bar hidden.
        val hasActiveTaskOnRoute = activeTasks.any { task ->
            val target = task.target
            // Off a main tab no task matches, so a task only hides the bar on the tab it targets.
            isMainTab && routeName == target.routeId
        }
        // Starting from isMainTab lets the bar show on the very first composition when launched on
        // a main tab.
        var bottomBarReady by remember { mutableStateOf(isMainTab) }
        var wasMainTab by remember { mutableStateOf(isMainTab) }

        // This runs again on every route change, including the first composition.
        LaunchedEffect(currentRoute) {
            routeViewModel.onRouteChanged(context, currentRoute, isMainTab, viewModel)
        }
        LaunchedEffect(currentRoute, isMainTab) {
            if (wasMainTab != isMainTab) {
                wasMainTab = isMainTab
            }
            bottomBarReady = isMainTab
        }
        // The Unit key makes this run once for as long as MainScreen stays in composition.
        LaunchedEffect(Unit) {
            viewModel.onMainScreenLaunched()
        }
        LaunchedEffect(Unit) {
            observeAppLifecycle(lifecycleOwner)
        }
        MonitorLifecycle(
            onForeground = {
                AppLogger.info("MainViewModel", "App comes to foreground, loading red dot count")
                viewModel.loadRedDotCount()
                viewModel.refreshUnreadState()
                if (viewModel.pendingGenerations.value.isNotEmpty() || viewModel.isGenerating.value) {
                    AppLogger.info("MainViewModel", "Resuming generation polling after foreground")
                    viewModel.startGenerationPolling(false)
                }
            },
            onVisibilityChanged = { _ ->
                viewModel.viewModelScope.launch { viewModel.refreshOnVisibilityChange() }
            },
            onBackground = { viewModel.onAppBackground() },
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
                        val down = awaitFirstDown(requireUnconsumed = false)
                        // pointerInput(Unit) never restarts, so the block reads the
                        // rememberUpdatedState values to see the latest state rather than what the
                        // first composition captured.
                        val coordinates = currentRootCoordinates
                        if (currentSnackbarState != null && coordinates != null) {
                            // The tap is turned into root coordinates, so the stored snackbar
                            // bounds are compared in root space.
                            val position = coordinates.localToRoot(down.position)
                            if (!currentSnackbarBounds.contains(position)) {
                                viewModel.dismissUnpublishedFeedbackSnackbar(SnackbarDismissReason.TAP_OUTSIDE)
                            }
                        }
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
