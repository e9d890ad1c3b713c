/*
 * Character events for the bus: a batch of changes with an optional list version and a source tag,
 * or a rename keeping the old name.
 */
package app.event2

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.push.CharacterChange

sealed class CharacterChangeEvent: FlowEvent {

    /**
     * fromType defaults to FROM_TYPE_LOCAL.
     */
    data class Changed(
        val listVersion: Long?,
        val changes: List<CharacterChange>,
        val fromType: String = FROM_TYPE_LOCAL
    ): CharacterChangeEvent()

    data class Renamed(val beforeName: String, val characterItem: CharacterItem): CharacterChangeEvent()

    companion object {
        const val FROM_TYPE_PUSH = "push"
        const val FROM_TYPE_LOCAL = "local"
    }

}
