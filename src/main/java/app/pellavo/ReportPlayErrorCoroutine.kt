package app.pellavo

import jies.PlayerState

/**
 * Publishes an error state for the current track.
 */
class ReportPlayErrorCoroutine(
    private val controller: AudioPlayer,
    private val error: Exception,
) {
    fun run() {
        // The current track may be null. A fixed message is used when the exception has none.
        val message = error.message ?: "Play error"
        controller.mutableState.value =
            PlayerState.Error(
                controller.currentTrack,
                message,
            )
    }
}
