/*
 * Serializable key whose encoded form holds only source; the transient routeName makes key always
 * return "setting", matching ROUTE.
 */
package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SettingKey(val source: String) : ContentItem {
    @Transient val routeName: String = "setting"
    override val key: String get() = routeName
    companion object { const val ROUTE = "setting" }
}
