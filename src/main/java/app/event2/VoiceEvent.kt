/*
 * Voice events keyed by voiceId for deletion and renaming; a successful clone carries the full
 * VoiceItem and character name.
 */
package app.event2

import com.callelor.moment.common.bean.dubbing.VoiceItem

sealed class VoiceEvent: FlowEvent {

    data class VoiceDeleted(val voiceId: String): VoiceEvent()

    data class VoiceRenamed(val voiceId: String, val newName: String): VoiceEvent()


    data class CloneVoiceSuccess(val voiceItem: VoiceItem, val characterName: String): VoiceEvent()
}
