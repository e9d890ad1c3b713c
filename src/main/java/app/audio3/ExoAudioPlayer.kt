/*
 * Wraps an ExoPlayer whose media source factory loads through DubbingExoCache's data source
 * factory, and turns player events into two caller callbacks. completionCallback is one-shot: it
 * receives true when playback ends, or false on idle or error, and is then cleared.
 * onPlayingChangedListener forwards each change in isPlaying. release() clears both callbacks and
 * detaches the listener before releasing the player.
 */
package app.audio3

import android.content.Context
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.dubbing2.DubbingExoCache
import lacp.LogUtils

class ExoAudioPlayer(context: Context) : AudioPlayer {
    
    companion object {
        private const val TAG = "ExoAudioPlayer"
    }
    
    val player: ExoPlayer
    var onPlayingChangedListener: ((Boolean) -> Unit)? = null
    var completionCallback: ((Boolean) -> Unit)? = null

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_ENDED -> {
                    completionCallback?.invoke(true)
                    completionCallback = null
                }
                // Idle is reported as not completed, so a stop counts as failure, not as success.
                Player.STATE_IDLE -> {
                    completionCallback?.invoke(false)
                    completionCallback = null
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            onPlayingChangedListener?.invoke(isPlaying)
        }

        override fun onPlayerError(error: PlaybackException) {
            LogUtils.error(TAG, "ExoPlayer error: ${error.message}")
            // Clearing after the call means a later idle state does not fire a second false.
            completionCallback?.invoke(false)
            completionCallback = null
        }
    }
    
    init {
        val mediaSourceFactory = DefaultMediaSourceFactory(context)
            .setDataSourceFactory(DubbingExoCache.dataSourceFactory)

        player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                addListener(playerListener)
            }
    }

    override fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
    }

    override fun release() {
        // Clearing the callbacks and removing the listener before player.release() stops any
        // further events from reaching callers during teardown.
        completionCallback = null
        onPlayingChangedListener = null
        player.removeListener(playerListener)
        player.release()
    }
}
