/*
 * Serializable key for the "login" route that exposes its instance id as its name.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class LoginKey(val instanceId: String) : NamedContentItem {

    /**
     * Left out of encoded data and set again from ROUTE on decode.
     */
    @Transient
    private val routeName = ROUTE

    override val key by ::routeName

    override val name by ::instanceId

    companion object {
        const val ROUTE = "login"
    }
}
