/*
 * Serializable route key: key is always ROUTE, while name returns the instance's own instanceId.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.CustomStyleKey")
data class CustomStyleKey(
    val instanceId: String,
) : NamedContentItem {
    /**
     * Skipped by serialization and set again from ROUTE on decode; it sits outside the
     * constructor, so equals ignores it.
     */
    @Transient
    val routeName = ROUTE

    override val key: String get() = routeName
    override val name: String get() = instanceId

    companion object {
        const val ROUTE = "custom_style"
    }
}
