/*
 * Holds shared navigation transition pairs. Each one joins a slide and a fade with +, so the two
 * run together over a tween of the same length. Slide offsets come from the measured full height
 * or width, so content starts or ends fully off screen whatever its size.
 */
package padx

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween

object NavigationAnimations {
    /**
     * Duration in milliseconds for tween, used by every slide variant and by fade.
     */
    private const val ANIMATION_DURATION = 300
    /**
     * Duration in milliseconds, used only by fadeFast.
     */
    private const val FAST_ANIMATION_DURATION = 200

    /**
     * An offset of +fullHeight places content one full height below. Enter slides up into place
     * and exit slides back down.
     */
    val slideUpFromBottom = NavigationAnimation(
        enter = slideInVertically(
            animationSpec = tween(ANIMATION_DURATION),
            initialOffsetY = { fullHeight -> fullHeight }
        ) + fadeIn(animationSpec = tween(ANIMATION_DURATION)),
        exit = slideOutVertically(
            animationSpec = tween(ANIMATION_DURATION),
            targetOffsetY = { fullHeight -> fullHeight }
        ) + fadeOut(animationSpec = tween(ANIMATION_DURATION))
    )

    /**
     * A negative offset places content above the top edge, so it enters downward and exits upward.
     */
    val slideDownFromTop = NavigationAnimation(
        enter = slideInVertically(
            animationSpec = tween(ANIMATION_DURATION),
            initialOffsetY = { fullHeight -> -fullHeight }
        ) + fadeIn(animationSpec = tween(ANIMATION_DURATION)),
        exit = slideOutVertically(
            animationSpec = tween(ANIMATION_DURATION),
            targetOffsetY = { fullHeight -> -fullHeight }
        ) + fadeOut(animationSpec = tween(ANIMATION_DURATION))
    )

    /**
     * A positive X offset of fullWidth starts and ends content at the right edge.
     */
    val slideInFromRight = NavigationAnimation(
        enter = slideInHorizontally(
            animationSpec = tween(ANIMATION_DURATION),
            initialOffsetX = { fullWidth -> fullWidth }
        ) + fadeIn(animationSpec = tween(ANIMATION_DURATION)),
        exit = slideOutHorizontally(
            animationSpec = tween(ANIMATION_DURATION),
            targetOffsetX = { fullWidth -> fullWidth }
        ) + fadeOut(animationSpec = tween(ANIMATION_DURATION))
    )

    /**
     * Opacity only, with no movement, over 300 ms.
     */
    val fade = NavigationAnimation(
        enter = fadeIn(animationSpec = tween(ANIMATION_DURATION)),
        exit = fadeOut(animationSpec = tween(ANIMATION_DURATION))
    )

    /**
     * Same as fade but shorter, at 200 ms.
     */
    val fadeFast = NavigationAnimation(
        enter = fadeIn(animationSpec = tween(FAST_ANIMATION_DURATION)),
        exit = fadeOut(animationSpec = tween(FAST_ANIMATION_DURATION))
    )
}
