/*
 * Serializable key holding an instanceId, which is its only encoded field and also its name; key
 * always yields the transient routeName "single_feed".
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SingleFeedKey(val instanceId: String) : NamedContentItem {
    @Transient val routeName: String = "single_feed"
    override val key: String get() = routeName
    override val name: String get() = instanceId
    companion object { const val ROUTE = "single_feed" }
}
