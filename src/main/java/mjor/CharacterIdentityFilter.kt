/*
 * Acts as a predicate over CharacterItem values, matching an item when characterIdentity gives it
 * the same key as the fixed target.
 */
package mjor

import character.characterIdentity
import com.callelor.moment.common.bean.character.CharacterItem

class CharacterIdentityFilter(
    val mode: Int,
    val target: CharacterItem
) : (CharacterItem) -> Boolean {
    /**
     * The target's key is computed again on each call rather than cached, so the result follows
     * characterIdentity at call time.
     */
    override fun invoke(identity: CharacterItem): Boolean {
        return when (mode) {
            0 -> {
                val keyById = characterIdentity(identity)
                val targetKeyById = characterIdentity(target)
                keyById == targetKeyById
            }

            else -> {
                val keyById = characterIdentity(identity)
                val targetKeyById = characterIdentity(target)
                keyById == targetKeyById
            }
        }
    }
}
