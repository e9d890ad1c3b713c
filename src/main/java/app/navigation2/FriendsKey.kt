/*
 * Navigation key for the friends route: only source is encoded, while key always returns the fixed
 * ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.FriendsKey")
data class FriendsKey(val source: String) : ContentItem {

    /**
     * Not encoded, so decoded instances get ROUTE again.
     */
    @Transient
    private val routeName: String = ROUTE

    override val key: String get() = routeName

    companion object {
        const val ROUTE = "friends"
    }
}
