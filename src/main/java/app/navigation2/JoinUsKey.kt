/*
 * Serializable navigation key for the join-us route that carries only a required source; key
 * always returns ROUTE.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class JoinUsKey(
    val source: String,
) : ContentItem {
    companion object {
        const val ROUTE: String = "join_us"
    }

    @Transient
    val routeName = ROUTE
    override val key: String get() = routeName
}
