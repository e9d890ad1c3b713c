/*
 * Navigation key for the topic screen, serialized as just its source string.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.TopicKey")
data class TopicKey(val source: String) : ContentItem {
    /**
     * Left out of encoding and of equals; decoding sets it back to ROUTE.
     */
    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName

    companion object {
        const val ROUTE = "topic"
    }
}
