package app.draft2

import analytics.AppLifecycleTracker
import com.callelor.moment.common.bean.push.MainRedDotCount
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlinx.coroutines.flow.update

/**
 * - 0: resets the red dot counts and passes them to AppLifecycleTracker.
 * - Otherwise: unregisters the global dialog filters.
 */
internal class RedDotResetLambda(
    private val switchingId: Int,
    private val viewModel: HomeMainViewModel
) {
    suspend fun invoke() {
        when (switchingId) {
            0 -> {
                // The counts are replaced with a fresh MainRedDotCount, then read back so the
                // tracker receives the reset value.
                viewModel.redDotCountMutable.update { _ -> MainRedDotCount() }
                AppLifecycleTracker.setMineBadgeCount(viewModel.redDotCountMutable.value)
            }
            else -> {
                // Every switchingId other than 0 takes this branch.
                viewModel.unregisterGlobalDialogFilters()
            }
        }
    }
}
