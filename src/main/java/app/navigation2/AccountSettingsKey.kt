/*
 * Navigation key for account settings; every instance shares the key ROUTE, while equality still
 * compares source.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AccountSettingsKey")
data class AccountSettingsKey(val source: String) : ContentItem {
    companion object {
        const val ROUTE = "account_settings"
    }

    @Transient
    val routeName: String = ROUTE
    /**
     * Read each time from the transient routeName.
     */
    override val key: String get() = routeName
}
