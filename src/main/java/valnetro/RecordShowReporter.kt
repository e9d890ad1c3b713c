/*
 * Sends the voice_clone_record_show analytics event, tagged with the character name.
 */
package valnetro

import zendario.audio.AudioSettingsViewModel
import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope

private class RecordShowReporter(
    private val characterName: String,
    private val voiceState: AudioSettingsViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppLogEventBuilder.create("voice_clone_record_show").apply {
            // Creator fields are merged only when the map is non-empty, before character_name is
            // added.
            voiceState.getCreatorBaseMap().takeIf { it.isNotEmpty() }?.let(::putAll)
            putString("character_name", characterName)
        }.send()
    }
}
