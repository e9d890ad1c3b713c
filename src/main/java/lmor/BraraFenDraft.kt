/*
 * Holds an immutable snapshot of a composer's text, selection range, the input method saved before
 * an automatic mention, attached images and roles, and their attachment order.
 */
package lmor

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.data.ImageData
import app.zendario.keys.InputMethod

data class BraraFenDraft(
    val text: String = "",
    val selectionStart: Int = 0,
    val selectionEnd: Int = 0,
    val inputTypeBeforeAutomaticMention: InputMethod? = null,
    val images: List<ImageData> = emptyList(),
    val roles: List<CharacterItem> = emptyList(),
    val attachmentOrder: List<ActionCallback> = emptyList(),
)
