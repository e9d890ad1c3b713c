/*
 * Navigation key for account deletion; only source is serialized, and key always returns ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Fixed serial name decouples the stored type name from this package.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AccountDeleteKey")
data class AccountDeleteKey(val source: String) : ContentItem {
    companion object {
        const val ROUTE = "account_delete"
    }

    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName
}
