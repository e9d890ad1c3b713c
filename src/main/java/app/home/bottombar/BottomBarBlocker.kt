/*
 * Pairs an interactive screen action with the marker scope it applies to.
 */
package app.home.bottombar

data class BottomBarBlocker(
    val reason: InteractiveScreenAction,
    val scope: InteractiveMarker
)
