/*
 * Navigation key for the album picker that also exposes a name, taken from instanceId, alongside
 * the constant key ROUTE.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AlbumPickerKey")
data class AlbumPickerKey(val instanceId: String): NamedContentItem {
    companion object {
        const val ROUTE = "album_picker"
    }

    @Transient
    val routeName: String = ROUTE
    override val key: String get() = routeName
    /**
     * Two pickers share key but differ by name.
     */
    override val name: String get() = instanceId
}
