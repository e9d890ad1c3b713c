/*
 * Names a main tab route by string so it can scope a blocker.
 */
package app.home.bottombar

data class MainTabRoute(
    val routeName: String
): InteractiveMarker
