/*
 * Ties a mentioned character and its reference image to a start–end span of text.
 */
package app.zendario.form

import com.callelor.moment.common.bean.wss.ReferImage

data class GlobalChatRoleMentionToken(
    val characterId: String,
    val characterName: String,
    val referImage: ReferImage,
    val start: Int,
    val end: Int
) {
    val mentionLabel: String
        get() = "@$characterName"
}
