package app.zendario.form

import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo

/**
 * 角色卡，携带角色完整信息。
 */
data class OCCharacterCard(
    override val id: String,
    val requestId: String = "",
    val responseMsgId: String,
    val character: CharacterFullInfo,
    val characterId: String? = null,
    val visibility: Boolean = true,
    val enabled: Boolean = true
) : Identifiable
