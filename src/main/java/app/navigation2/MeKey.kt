/*
 * Serializable key for the "mine" route that carries a source string.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.MeKey")
data class MeKey(val source: String) : ContentItem {

    @Transient
    private val routeName = ROUTE

    override val key by ::routeName

    companion object {
        const val ROUTE = "mine"
    }
}
