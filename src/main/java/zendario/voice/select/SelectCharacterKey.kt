/*
 * Builds a stable lazy-list key from the character's name and index, such as
 * "select_character_Hero_3".
 */
package zendario.voice.select

import com.callelor.moment.common.bean.dubbing.DubbingCharacter

object SelectCharacterKey : (Int, DubbingCharacter) -> Any {
    override fun invoke(index: Int, character: DubbingCharacter): Any = "select_character_${character.name}_$index"
}
