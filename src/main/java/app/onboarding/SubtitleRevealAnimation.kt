/*
 * Waits until subtitleVisible reads true, then animates subtitleOffset to 1 over 200 ms with
 * ease-out; the companion reads the same flag without suspending.
 */
package app.onboarding

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

class SubtitleRevealAnimation(
    private val state: IntroAnimationState
) {

    suspend fun run() {
        // Returns at once if the flag is already true.
        snapshotFlow { state.subtitleVisible.value }
            .first { it }
        state.subtitleOffset.animateTo(
            1f,
            tween(200, easing = EaseOut)
        )
    }

    companion object {

        fun readFlag(state: IntroAnimationState): Boolean = state.subtitleVisible.value
    }
}
