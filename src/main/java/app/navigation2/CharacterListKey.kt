/*
 * Serializable navigation key for a character list that reports the fixed route as its key and its
 * instance id as its name.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 人物列表页面
 * @param instanceId 实例ID
 */
@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.CharacterListKey")
data class CharacterListKey(
    val instanceId: String,
) : NamedContentItem {
    @Transient
    val routeName: String = ROUTE

    override val key: String
        get() = routeName

    /**
     * Differs per instance, while key is the same for every instance.
     */
    override val name: String
        get() = instanceId

    companion object {
        const val ROUTE = "character_list"
    }
}
