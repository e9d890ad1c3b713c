/*
 * Plays the style-selection entrance. It hides all intro elements, reports STYLE_SELECT and shows
 * the title. It then waits for the subtitle flag before revealing the footer, button, content and
 * skip in timed steps.
 */
package app.onboarding

import androidx.compose.runtime.snapshotFlow
import app.brarotia.OnboardStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class StyleSelectionAnimation(
    private val viewModel: IntroAnimationState,
    private val onStyleSelected: (OnboardStep) -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        viewModel.titleVisible.value = false
        viewModel.buttonVisible.value = false
        viewModel.footerVisible.value = false
        viewModel.contentVisible.value = false
        viewModel.skipVisible.value = false
        viewModel.subtitleVisible.value = false

        onStyleSelected(OnboardStep.STYLE_SELECT)
        delay(200)

        // Fade mode 9 is launched unawaited only when logoScale is below 0.5, so 0.3 starts it and
        // 0.5 skips it.
        if (viewModel.logoScale.value < 0.5f) {
            scope.launch { fadeSequence(viewModel, mode = 9) }
        }

        viewModel.titleVisible.value = true

        // This method only ever clears subtitleVisible, so another writer must set it true or this
        // suspends forever.
        snapshotFlow { viewModel.subtitleVisible.value }
            .first { it }

        viewModel.footerVisible.value = true
        delay(150)
        viewModel.buttonVisible.value = true
        delay(300)
        viewModel.contentVisible.value = true
        viewModel.skipVisible.value = true
    }

    companion object {

        fun readFlag(state: IntroAnimationState): Boolean = state.subtitleVisible.value
    }
}
