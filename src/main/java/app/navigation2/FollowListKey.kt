/*
 * Serializable route key that carries source, userId and a tab that may be null; its key is always
 * the constant ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.FollowListKey")
data class FollowListKey(
        val source: String,
        val userId: String,
        val tab: String? = null
) : ContentItem {
    /**
     * A transient field needs an initializer, and that initializer also supplies its value after
     * decoding.
     */
    @Transient
    val routeName = ROUTE

    override val key: String get() = routeName

    companion object {
        const val ROUTE = "follow_list"
    }
}
