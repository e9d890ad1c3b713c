/*
 * Builds the list to show from an entry selection and the loaded voices: the selection goes first
 * only when it is non-null and no loaded voice shares its voiceId.
 */
package app.dubbing4

import com.callelor.moment.common.bean.dubbing.VoiceItem

class PrependSelectedVoiceLambda : suspend (VoiceItem?, List<VoiceItem>) -> List<VoiceItem> {
    override suspend fun invoke(selectedVoice: VoiceItem?, items: List<VoiceItem>): List<VoiceItem> {
        if (selectedVoice == null) {
            return items
        }
        if (items.any { it.voiceId == selectedVoice.voiceId }) {
            return items
        }
        return listOf(selectedVoice) + items
    }
}
