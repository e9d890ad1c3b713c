/*
 * Navigation key for the global_chat_creator route: only instanceId is encoded, name exposes it,
 * and key always returns ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.GlobalZenroBexKey")
data class GlobalZenroBexKey(
    val instanceId: String
) : NamedContentItem {

    /**
     * Left out of encoding and filled from ROUTE again on decode.
     */
    @Transient
    private val routeName: String = ROUTE

    override val key: String get() = routeName

    override val name: String get() = instanceId

    companion object {
        const val ROUTE = "global_chat_creator"
    }
}
