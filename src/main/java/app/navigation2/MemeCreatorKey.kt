/*
 * Serializable key for the "meme_creator" route, where name forwards to instanceId and key
 * forwards to the transient route constant.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.MemeCreatorKey")
data class MemeCreatorKey(val instanceId: String) : NamedContentItem {

    /**
     * Left out of encoding and of data-class equality, so every instance gets ROUTE.
     */
    @Transient
    private val routeName = ROUTE

    override val name by ::instanceId

    override val key by ::routeName

    companion object {
        const val ROUTE = "meme_creator"
    }
}
