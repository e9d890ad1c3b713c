/*
 * Serializable key whose only encoded field, instanceId, doubles as its name, while key returns
 * the transient routeName, which equals ROUTE.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class StoryListKey(val instanceId: String) : NamedContentItem {
    @Transient val routeName: String = "story_list"
    override val key: String get() = routeName
    override val name: String get() = instanceId
    companion object { const val ROUTE = "story_list" }
}
