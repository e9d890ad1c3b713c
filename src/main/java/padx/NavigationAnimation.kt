/*
 * Pairs an enter transition with its matching exit transition.
 */
package padx

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

data class NavigationAnimation(
    val enter: EnterTransition,
    val exit: ExitTransition
)
