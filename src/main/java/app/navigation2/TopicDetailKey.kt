/*
 * Serializable navigation key for a topic detail screen; only instanceId is stored, and it also
 * serves as the item's name.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.TopicDetailKey")
data class TopicDetailKey(val instanceId: String) : NamedContentItem {
    @Transient
    val routeName: String = ROUTE
    /**
     * The key is the same for every instance, whatever the id.
     */
    override val key: String get() = routeName
    override val name: String
        get() = instanceId

    companion object {
        const val ROUTE = "topic_detail"
    }
}
