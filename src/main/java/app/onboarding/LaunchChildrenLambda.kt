/*
 * Starts one stage of the intro on the receiver scope: index 0 shows the title and button, and any
 * other index fades parts in and returns the button to rest.
 */
package app.onboarding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun CoroutineScope.launchChildren(state: IntroAnimationState, index: Int) {
    when (index) {
        0 -> {
            launch { state.titleVisible.value  = true }
            launch { state.buttonVisible.value = true }
        }
        else -> {
            // Each animation runs in its own child coroutine, so all four run together and the
            // call returns without waiting.
            launch { state.titleAlpha.animateTo(1f) }
            launch { state.buttonAlpha.animateTo(1f) }
            launch { state.footerAlpha.animateTo(1f) }
            launch { state.buttonOffset.animateTo(0f) }
        }
    }
}
