package app.animation2

import androidx.compose.ui.geometry.Rect
import app.geometry.DesignScaler
import friends.TypewriterAnimation
import app.geometry.AnimationFrameUtils.animateWithFrames
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only coroutine B's Job is returned, so cancelling it leaves coroutine A running until the
 * receiver scope is cancelled.
 */
internal fun CoroutineScope.launchFrameAnimations(
    scaleX: Float,
    scaleY: Float,
    owner: OnboardingAnimator,
): Job {
    // Coroutine A: move the focus rect vertically onto the center of the scaled design rect.
    launch {
        val targetRect = DesignScaler.scaleRect(AnimationConstants.frame7InputExpandedPenRect, scaleX, scaleY)
        val focusRect = owner.focusRect.value
        // Keeps the focus rect's height and horizontal edges, so only its vertical center moves.
        val halfHeight = (focusRect.bottom - focusRect.top) / 2f
        val to = Rect(
            left = focusRect.left,
            top = targetRect.center.y - halfHeight,
            right = focusRect.right,
            bottom = targetRect.center.y + halfHeight,
        )
        // Each frame interpolates from the captured start focus rect toward the target.
        animateWithFrames(800L) { progress ->
            val eased = Easing2.easeInOut(progress)
            owner.focusRect.value = Rect(
                left = Easing2.lerp(focusRect.left, to.left, eased),
                top = Easing2.lerp(focusRect.top, to.top, eased),
                right = Easing2.lerp(focusRect.right, to.right, eased),
                bottom = Easing2.lerp(focusRect.bottom, to.bottom, eased),
            )
        }
    }

    // Coroutine B: wait, reveal the start rect, move it to the design rect, type the frame 7 input and send it.
    return launch {
        // Ignite starts while coroutine A's 800 ms move is still running.
        delay(500L)
        val igniteRect = DesignScaler.scaleRect(AnimationConstants.frame7InputCollapsedPenRect, scaleX, scaleY)
        owner.bounds.value = igniteRect
        owner.dimScale.floatValue = 1f
        animateWithFrames(280L) { progress ->
            owner.igniteProgress.floatValue = Easing2.easeOut(progress)
        }

        val targetRect = DesignScaler.scaleRect(AnimationConstants.frame7InputExpandedPenRect, scaleX, scaleY)
        // The transition starts from the current bounds, which were set to igniteRect above.
        val fromRect = owner.bounds.value
        // Waits for the 340 ms transition to finish, about 1120 ms after launch, before typing
        // begins.
        coroutineScope {
            launch { owner.rectTransitionAnimation(fromRect, targetRect) }
        }

        val inputText = owner.context.getString(R.string.home_onboarding_frame7_input)
        TypewriterAnimation(inputText, owner).typeText()
        // Pause after typing, before the send feedback plays.
        delay(600L)
        owner.animateFrame7SendFeedback()
    }
}
