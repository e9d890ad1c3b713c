/*
 * Carries the navigation arguments for an entrance that may start with a preselected style,
 * topics, characters and a global chat parameter.
 */
package app.content.type

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.UUID

/**
 * Defaults are evaluated left to right, so extras copies customEntranceInfo.extras. localProjectId
 * reuses initialGlobalChatParam's id only when that id is not blank; null, "" or "  " each yield a
 * fresh UUID.
 */
data class BraraFenInitParam(
    override val source: String,
    override val customEntranceInfo: CustomEntranceInfo,
    val preSelectedStyleId: String? = null,
    val topicIds: List<String>? = null,
    val initialCharacterItems: List<CharacterItem>? = null,
    val initialGlobalChatParam: GlobalZenroBexInitParam? = null,
    val extras: Map<String, String>? = customEntranceInfo.extras,
    // 本地项目ID，优先取全局聊天参数中非空白的值，否则新生成
    val localProjectId: String = initialGlobalChatParam?.localProjectId?.takeIf { it.isNotBlank() }
        ?: UUID.randomUUID().toString(),
) : EntranceInitParam(
    source = source,
    customEntranceInfo = customEntranceInfo,
)
