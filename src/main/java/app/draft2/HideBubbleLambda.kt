package app.draft2

import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorItem
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlinx.coroutines.delay

/**
 * Hides the progress bubble after its display duration if it hasn't been replaced by a different project.
 */
internal class HideBubbleLambda(
    private val viewModel: HomeMainViewModel,
    private val item: GenerationIndicatorItem
) {
    suspend fun invoke() {
        delay(viewModel.progressBubbleDuration)
        // If another project took over the bubble during the delay, this one leaves it and skips
        // pausing.
        if (viewModel.activeProjectIdMutable.value == item.projectId) {
            viewModel.syncingMutable.value = false
            viewModel.markPaused()
        }
    }
}
