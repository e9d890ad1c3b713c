package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 头像预览页面
 *
 * @param source       来源页面
 * @param avatarUrl    头像 URL
 * @param profileType  当前 profile 类型
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.AvatarPreviewKey")
data class AvatarPreviewKey(
    val source: String,
    val avatarUrl: String,
    val profileType: String,
) : ContentItem {
    /**
     * Not serialized; decoding refills it from ROUTE.
     */
    @Transient
    val routeName: String = ROUTE

    /**
     * Same for every instance, whatever source, avatarUrl or profileType hold.
     */
    override val key: String
        get() = routeName

    companion object {
        const val ROUTE = "avatar_preview"
    }
}
