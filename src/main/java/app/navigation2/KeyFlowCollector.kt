package app.navigation2

import androidx.compose.runtime.snapshotFlow
import app.compose.stability.BackStackManager
import kotlinx.coroutines.flow.FlowCollector
import lacp.LogUtils
import padx.NavigationStateHelper

internal suspend fun collectKeys(model: BackStackManager) {
    // Emits only when the route key changes; suspends until cancelled.
    snapshotFlow { model.currentRouteKey() }.collect(RouteKeyCollector)
}

/** Logs each route key that [collectKeys] sees and records it as the top route. */
private val RouteKeyCollector = FlowCollector<ContentItem?> { key ->
    LogUtils.debug("AppNavigatorProvider", "KeyFlow: Emit: $key")
    NavigationStateHelper.updateCurrentKey(key)
}
