package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SettingKey(val source: String) : ContentItem {
    @Transient override val routeName: String = "setting"
    companion object { const val ROUTE = "setting" }
}
