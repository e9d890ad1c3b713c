/*
 * Serializable navigation key whose key is always the fixed route and whose name is the
 * instanceId.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class FenbeLixIntroKey(
    val instanceId: String
) : NamedContentItem {
    companion object {
        const val ROUTE: String = "interactive_story_intro"
    }

    /**
     * Transient, so only instanceId is serialized.
     */
    @Transient
    val routeName = ROUTE
    override val key: String get() = routeName
    override val name: String get() = instanceId
}
