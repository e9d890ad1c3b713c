/*
 * Immutable state for the character list screen, replaced by a copy whenever a field changes.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem

data class CharacterListUiState(
    val selectedCharacterItems: List<CharacterItem> = listOf(),
    val characterItemToModify: CharacterItem? = null,
    val characterModifyModeCount: Int = 0
)
