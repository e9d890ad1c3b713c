/*
 * Holds the navigation arguments for an entrance that may start with a style, topics, a media kind
 * and several characters.
 */
package app.content.type

import app.media.MediaKind
import com.callelor.moment.common.bean.character.CharacterItem

/**
 * preSelectedStyleId is a var, so changing it alters equals and hashCode afterwards. Like other
 * BaseInitParam data classes, copy() produces a new instanceId and createdAt.
 */
data class SelroToInitParam(
    override val source: String,
    override val customEntranceInfo: CustomEntranceInfo,
    // 预选风格ID
    var preSelectedStyleId: String? = null,
    val topicIds: List<String>? = null,
    // 初始创作类型
    val initialContentType: MediaKind? = null,
    // 初始选中的角色列表，支持多个角色（默认为空）
    val initialSelectCharacterItems: List<CharacterItem>? = null,
) : EntranceInitParam(
    source = source,
    customEntranceInfo = customEntranceInfo
)
