package app.pellavo

import jies.MusicParam
import jies.PlayerState

/**
 * Publishes the preparing state for a track and releases the current player.
 */
class PreparePlaybackAction(
    private val controller: AudioPlayer,
    private val track: MusicParam,
) {
    fun run() {
        // Preparing is published before the previous player is released.
        controller.mutableState.value =
            PlayerState.Preparing(track)
        controller.releasePlayer()
    }
}
