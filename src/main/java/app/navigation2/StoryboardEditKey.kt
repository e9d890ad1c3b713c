/*
 * Serializable key carrying an instanceId, exposed as name and encoded as its only field; key
 * always returns routeName, which equals ROUTE.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class StoryboardEditKey(val instanceId: String) : NamedContentItem {
    /**
     * Being transient, this property is left out of the encoded form and needs its initializer.
     */
    @Transient val routeName: String = "storyboard_edit"
    override val key: String get() = routeName
    override val name: String get() = instanceId
    companion object { const val ROUTE = "storyboard_edit" }
}
