/*
 * Wraps a character as a labeled item whose label joins a fixed prefix with the character id.
 */
package zendario.input

import com.callelor.moment.common.bean.character.CharacterItem

data class CharacterSourceItem(
    val character: CharacterItem,
) : Labeled {
    /**
     * Every character with a null id gets the same label.
     */
    override fun getLabel(): String = "character_${character.characterId.orEmpty()}"
}
