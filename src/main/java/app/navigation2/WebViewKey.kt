/*
 * Navigation key for a web page screen, carrying its url and title.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * source may be missing from encoded input and then decodes as an empty string, while url and
 * title are required.
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.WebViewKey")
data class WebViewKey(
    val source: String = "",
    val url: String,
    val title: String
) : ContentItem {
    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName

    companion object {
        const val ROUTE = "web_view"
    }
}
