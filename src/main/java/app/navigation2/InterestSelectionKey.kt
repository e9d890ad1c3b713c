/*
 * Serializable navigation key whose key is always ROUTE; source defaults to empty and
 * requiresIdentity to false.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class InterestSelectionKey(
    val source: String = "",
    val requiresIdentity: Boolean = false,
    @Transient
    val targetKey: ContentItem? = null
) : ContentItem {
    companion object {
        const val ROUTE: String = "interest_selection"
    }

    @Transient
    val routeName = ROUTE
    override val key: String get() = routeName
}
