/*
 * A serializable navigation key for the avatar crop page; its key is the fixed route and its name
 * is the instance id.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 头像裁剪页的导航键，按 [instanceId] 区分实例。
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AvatarCropKey")
data class AvatarCropKey(val instanceId: String) : NamedContentItem {
    /**
     * This is left out of the encoded form, and decoding resets it to ROUTE.
     */
    @Transient
    val routeName: String = AvatarCropKey.ROUTE
    override val key: String get() = routeName
    override val name: String get() = instanceId

    companion object {
        const val ROUTE: String = "avatar_crop"
    }
}
