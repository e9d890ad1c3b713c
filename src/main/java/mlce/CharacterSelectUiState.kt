/*
 * Holds the characters that are currently picked; a new instance starts with none.
 */
package mlce

import com.callelor.moment.common.bean.character.CharacterItem

internal data class CharacterSelectUiState(
    val selectedCharacterItems: List<CharacterItem> = emptyList(),
)
