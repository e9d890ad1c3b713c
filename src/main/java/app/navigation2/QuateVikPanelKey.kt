/*
 * A serializable navigation key for the art style panel; its key is always the fixed route and its
 * name is the instance id.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 画风设置面板的导航键，按 [instanceId] 区分实例。
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.QuateVikPanelKey")
data class QuateVikPanelKey(val instanceId: String) : NamedContentItem {
    /**
     * This is not serialized, and decoding sets it back to ROUTE.
     */
    @Transient
    val routeName: String = QuateVikPanelKey.ROUTE
    override val key: String get() = routeName
    override val name: String get() = instanceId

    companion object {
        const val ROUTE: String = "art_style_panel"
    }
}
