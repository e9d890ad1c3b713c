/*
 * Serializable key for the "meme" route that uses instanceId as its name.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.MemeKey")
data class MemeKey(val instanceId: String) : NamedContentItem {

    @Transient
    private val routeName = ROUTE

    override val name by ::instanceId

    /**
     * Delegating to a property reference reads routeName on each access.
     */
    override val key by ::routeName

    companion object {
        const val ROUTE = "meme"
    }
}
