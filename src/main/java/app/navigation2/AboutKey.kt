package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Renaming the serial name below breaks decoding of already saved keys.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AboutKey")
data class AboutKey(val source: String) : SourceKey {
    companion object {
        const val ROUTE = "about"
    }

    @Transient
    override val routeName: String = ROUTE
}
