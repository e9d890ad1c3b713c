/*
 * Card state listing art styles with an optional selected style id, plus an optional character and
 * its id.
 */
package app.zendario.form

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo

/**
 * Carries the same style fields as GlobalChatQuateVikFormModel but is keyed by Identifiable id;
 * sourceAction is 226 unless a caller passes another value.
 */
data class QuateVikCard(
    override val id: String,
    val content: String? = null,
    val artStyles: List<QuateVikItem> = emptyList(),
    val selectedStyleId: String? = null,
    val enabled: Boolean = true,
    val sourceAction: Int = 226,
    val ocCharacter: CharacterFullInfo? = null,
    val ocCharacterId: String? = null
) : Identifiable
