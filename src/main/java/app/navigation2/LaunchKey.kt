/*
 * Serializable navigation key for the launch route; key always returns ROUTE, and fromOnboarding
 * falls back to false when absent.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class LaunchKey(
    val source: String,
    val fromOnboarding: Boolean = false,
) : ContentItem {
    companion object {
        const val ROUTE: String = "launch"
    }

    @Transient
    val routeName = ROUTE
    override val key: String get() = routeName
}
