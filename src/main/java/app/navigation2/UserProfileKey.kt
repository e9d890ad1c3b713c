/*
 * Serializable navigation key for a user profile screen, storing only instanceId, which is also
 * returned as the name.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encoded data is tagged with this serial name rather than the Kotlin class name.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.UserProfileKey")
data class UserProfileKey(val instanceId: String) : NamedContentItem {
    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName
    override val name: String
        get() = instanceId

    companion object {
        const val ROUTE = "user_profile"
    }
}
