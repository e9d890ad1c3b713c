/*
 * Serializable navigation key for the business cooperation page that carries its source and always
 * reports the fixed route string as its content key.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 商务合作页面
 *
 * @param source 来源
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.BusinessCooperationKey")
data class BusinessCooperationKey(
    val source: String,
) : ContentItem {
    /**
     * Left out of serialization, so decoding rebuilds it from ROUTE.
     */
    @Transient
    val routeName: String = ROUTE

    override val key: String
        get() = routeName

    companion object {
        const val ROUTE = "business_cooperation"
    }
}
