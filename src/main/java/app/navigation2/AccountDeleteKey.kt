package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AccountDeleteKey")
data class AccountDeleteKey(val source: String): SourceKey {
    companion object {
        const val ROUTE = "account_delete"
    }

    /**
     * Left out of serialization; decoding restores it from ROUTE via the initializer.
     */
    @Transient
    override val routeName: String = ROUTE
}
