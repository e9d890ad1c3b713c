/*
 * Plays the first step's intro: it hides the shared flags, reports BASE_IMAGE_UPLOAD through
 * onStep, then reveals logo, title, footer, button and content in timed order, suspending until
 * other code sets subtitleVisible.
 */
package app.onboarding

import androidx.compose.runtime.snapshotFlow
import app.brarotia.OnboardStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private fun isSubtitleVisible(state: IntroAnimationState): Boolean = state.subtitleVisible.value

private suspend fun CoroutineScope.playIntro(
    state: IntroAnimationState,
    onStep: (OnboardStep) -> Unit,
) {
    // Cleared first so each reveal below turns a flag from false to true.
    state.titleVisible.value      = false
    state.buttonVisible.value     = false
    state.footerVisible.value     = false
    state.contentVisible.value    = false
    state.contentReady.value      = false
    state.subtitleOffset.snapTo(0f)
    state.subtitleVisible.value   = false
    onStep(OnboardStep.BASE_IMAGE_UPLOAD)
    delay(200)
    // A logo already at scale 0.5 or more is left as it is; otherwise it grows in a child
    // coroutine while the title appears.
    if (state.logoScale.value < 0.5f) {
        launch { state.logoScale.animateTo(1f) }
    }
    state.titleVisible.value = true
    // Wait until the subtitle becomes visible
    snapshotFlow { isSubtitleVisible(state) }.first { it }
    launch {
        state.subtitleOffset.animateTo(1f)          // 只触发动画，不等
    }
    state.footerVisible.value = true
    state.buttonVisible.value = true
    delay(300)
    state.contentVisible.value = true
    state.contentReady.value   = true
}
