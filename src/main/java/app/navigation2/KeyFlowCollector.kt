package app.navigation2

import androidx.compose.runtime.snapshotFlow
import app.compose.stability.BackStackManager

internal suspend fun collectKeys(model: BackStackManager) {
    // Emits only when the route key changes; suspends until cancelled.
    snapshotFlow { model.currentRouteKey() }.collect(RouteKeyCollector)
}
