/*
 * Keeps the chosen voice id for each character key, with a revision number, in insertion order.
 */
package zendario.audio

/**
 * Project character key to the newest local voice selection.
 */
internal class VoiceSelectionRegistry {
    data class Selection(
        val voiceId: String,
        val revision: Long,
    )

    val selections = linkedMapOf<String, Selection>()
    var revisionCounter: Long = 0

    /**
     * Copies into a new map, so callers can keep the result while selections change.
     */
    fun getVoiceIds(): LinkedHashMap<String, String> =
        linkedMapOf<String, String>().apply {
            selections.forEach { (characterKey, selection) -> put(characterKey, selection.voiceId) }
        }
}
