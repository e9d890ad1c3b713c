/*
 * Forwards ExoPlayer callbacks to its owning LivePhotoPlayer. Playback and isPlaying changes
 * re-derive the state from the player.
 */
package livephoto

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import lacp.LogUtils

internal class PlayerEventListener(private val owner: LivePhotoPlayer) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        owner.updatePlaybackState()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        owner.updatePlaybackState()
    }

    /**
     * updatePlaybackState never yields ERROR, so the listener writes it here.
     */
    override fun onPlayerError(error: PlaybackException) {
        LogUtils.error("LivePhotoPlayer", "播放错误: " + error.message)
        owner._playbackState.value = PlayerState.ERROR
    }

}
