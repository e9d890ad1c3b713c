/*
 * Compose disposal result that clears both animator callbacks, then releases every player in the
 * list in list order.
 */
package oags

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import app.animation2.OnboardingAnimator

class ExoPlayerDisposable(
    private val animator: OnboardingAnimator,
    private val players: List<ExoPlayer>,
) : DisposableEffectResult {
    override fun dispose() {
        animator.onCardToggled = null
        animator.onStepChanged = null
        players.forEach(ExoPlayer::release)
    }
}
