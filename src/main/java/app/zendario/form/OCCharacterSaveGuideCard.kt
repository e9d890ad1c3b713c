package app.zendario.form

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption

/**
 * 保存引导卡，包含引导文案与可选项。
 */
data class OCCharacterSaveGuideCard(
    override val id: String,
    val content: String,
    val options: List<OCCharacterSaveGuideOption> = emptyList(),
    val character: CharacterItem? = null,
    val enabled: Boolean = true
) : Identifiable
