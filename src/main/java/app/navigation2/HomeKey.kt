/*
 * Navigation key for the feed route: only source is encoded, and key always returns the fixed
 * ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.HomeKey")
data class HomeKey(val source: String) : ContentItem {

    /**
     * Transient, so decoded keys get ROUTE again instead of reading it from input.
     */
    @Transient
    private val routeName: String = ROUTE

    override val key: String get() = routeName

    companion object {
        const val ROUTE = "feed"
    }
}
