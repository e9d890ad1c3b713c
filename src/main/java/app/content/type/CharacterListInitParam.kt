/*
 * Holds the navigation arguments for a character list entrance, including an optional style,
 * topics and preselected characters.
 */
package app.content.type

import com.callelor.moment.common.bean.character.CharacterItem

/**
 * Only source is required, because entrance info defaults to a default-constructed
 * CustomEntranceInfo and the selected characters default to an empty list.
 */
data class CharacterListInitParam(
    override val source: String,
    override val customEntranceInfo: CustomEntranceInfo = CustomEntranceInfo(),
    // 预选风格 ID
    val preSelectedStyleId: String? = null,
    val topicIds: List<String>? = null,
    // 初始选中的角色列表（默认为空）
    val initialSelectedCharacterItems: List<CharacterItem> = emptyList(),
) : EntranceInitParam(
    source = source,
    customEntranceInfo = customEntranceInfo,
)
