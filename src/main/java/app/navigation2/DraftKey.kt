/*
 * Serializable route key that carries a source string; its key always returns the constant ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The fixed serial name keeps encoded data decodable even if the class is renamed or moved.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.DraftKey")
data class DraftKey(
        val source: String,
) : ContentItem {
    @Transient
    val routeName = ROUTE

    override val key: String get() = routeName

    companion object {
        const val ROUTE = "draft"
    }
}
