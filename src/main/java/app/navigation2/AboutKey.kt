/*
 * Navigation key for the about screen; the key is always ROUTE, whatever the source.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AboutKey")
data class AboutKey(val source: String) : ContentItem {
    companion object {
        const val ROUTE = "about"
    }

    /**
     * Skipped by serialization and reset to ROUTE on decode.
     */
    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName
}
