/*
 * Wires a player whose data source is already set into the controller. If the track has changed,
 * the player is dropped. Otherwise run installs the prepared, completion and error listeners,
 * starts asynchronous preparation and stores the player as controller.mediaPlayer. Each listener
 * first compares its player with controller.mediaPlayer, so callbacks from a replaced player are
 * ignored.
 */
package app.pellavo

import android.media.MediaPlayer
import app.dispatch.StringFormatter
import lacp.AppLogger
import lacp.LogUtils
import jies.MusicParam
import jies.PlayerState

/**
 * Attaches the listeners to a player whose data source is set and starts asynchronous preparation.
 */
class PrepareMediaPlayerCoroutine(
    private val controller: AudioPlayer,
    private val track: MusicParam,
    private val player: MediaPlayer,
    private val looping: Boolean,
) {
    fun run() {
        // The track may have changed while the data source was being set; this player is then
        // released and never stored, so the controller keeps the player it now holds.
        if (controller.currentTrack != track) {
            LogUtils.debug(controller.tag, "Audio switched during setDataSource, releasing player")
            player.release()
            return
        }
        player
            .apply {
                setOnPreparedListener { mp ->
                    if (mp != controller.mediaPlayer) {
                        LogUtils.debug(controller.tag, "MediaPlayer changed during prepare, ignoring callback")
                        return@setOnPreparedListener
                    }
                    // With no current track, the prepared callback returns without starting
                    // anything.
                    val currentTrack =
                        controller.currentTrack ?: return@setOnPreparedListener
                    try {
                        controller.onMediaPlayerPrepared(mp, currentTrack)
                    } catch (e: IllegalStateException) {
                        AppLogger.getLogWTF(e)
                        LogUtils.error(controller.tag, "onPrepared failed: MediaPlayer in invalid state: ${e.message}")
                        controller.mutableState.value =
                            PlayerState.Error(
                                currentTrack,
                                e.message ?: "MediaPlayer error in onPrepared",
                            )
                    }
                }
                setOnCompletionListener { mp ->
                    if (mp == controller.mediaPlayer) {
                        val finishedTrack = controller.currentTrack
                        // A looping player publishes no Completed state. When a non-looping track
                        // finishes, this stops the progress updater, sets its position to 1 and
                        // publishes Completed.
                        if (finishedTrack != null && !looping) {
                            controller.stopProgressUpdater()
                            finishedTrack.position = 1f
                            controller.mutableState.value =
                                PlayerState.Completed(finishedTrack)
                            LogUtils.debug(controller.tag, "Playback completed")
                        }
                    }
                }
                setOnErrorListener { mp, what, extra ->
                    if (mp != controller.mediaPlayer) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener; for a stale player nothing else happens.
                        return@setOnErrorListener true
                    }
                    LogUtils.error(controller.tag, "MediaPlayer error: what=$what, extra=$extra")
                    controller.mutableState.value =
                        PlayerState.Error(
                            controller.currentTrack,
                            StringFormatter.prefixed(what, "Playback error: "),
                        )
                    true
                }
            }.prepareAsync()
        // The listeners accept callbacks only from the player stored here.
        controller.mediaPlayer = player
    }
}
