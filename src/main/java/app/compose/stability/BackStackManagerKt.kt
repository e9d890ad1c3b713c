/*
 * Creates a BackStackManager for the back stack remembered from startDestination, and reuses it
 * across recompositions while that back stack stays the same.
 */
package app.compose.stability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey
import app.ui.screens.rememberNavBackStack

private const val TAG = "BackStackManager"

@Composable
fun rememberBackStackManager(
    startDestination: NavKey,
    homeKeyFactory: () -> NavKey
): BackStackManager {
    val backStack = rememberNavBackStack(startDestination)
    // Keyed only on backStack, so a new homeKeyFactory passed later is ignored until the back
    // stack itself changes.
    return remember(backStack) {
        BackStackManager(
            backStack = backStack,
            homeKeyFactory = homeKeyFactory
        )
    }
}
