/*
 * Wraps one ExoPlayer that loads media through LivePhotoCache.dataSourceFactory and republishes
 * its state as a PlayerState flow. PlayerEventListener is registered in init. It calls
 * updatePlaybackState on playback and isPlaying changes, and it writes ERROR on failures. Callers
 * call setSource, then play, pause or stop, and finally release.
 */
package livephoto

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import cache.LivePhotoCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import lacp.LogUtils

/**
 * 实况照片播放器
 */
class LivePhotoPlayer(context: Context) {
    /**
     * Every item passed to setSource is fetched through the shared cache data source factory.
     */
    val player: ExoPlayer = ExoPlayer.Builder(context)
        .setMediaSourceFactory(
            DefaultMediaSourceFactory(context)
                .setDataSourceFactory(LivePhotoCache.dataSourceFactory)
        )
        .build()

    /**
     * Internal so PlayerEventListener can set ERROR directly.
     */
    internal val _playbackState = MutableStateFlow(PlayerState.IDLE)
    val playbackState: StateFlow<PlayerState> = _playbackState.asStateFlow()

    /**
     * Held in a field so release removes the same instance that init added.
     */
    private val listener = PlayerEventListener(this)

    init {
        player.addListener(listener)
    }

    /** Loads [url] as the only item and prepares it; playback waits for [play]. */
    fun setSource(url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    fun play() {
        player.play()
    }

    fun pause() {
        player.pause()
    }

    fun stop() {
        player.stop()
    }

    /** Removes this player's own listener, then releases; the player must not be used after. */
    fun release() {
        LogUtils.debug(TAG, "release")
        player.removeListener(listener)
        player.release()
    }

    // 按播放器当前状态同步 playbackState，未知状态保持原值
    internal fun updatePlaybackState() {
        // READY splits on isPlaying: after pause() a READY player maps to PAUSED. A later callback
        // overwrites an ERROR set by the listener.
        _playbackState.value = when (player.playbackState) {
            Player.STATE_IDLE -> PlayerState.IDLE
            Player.STATE_BUFFERING -> PlayerState.BUFFERING
            Player.STATE_READY -> if (player.isPlaying) PlayerState.PLAYING else PlayerState.PAUSED
            Player.STATE_ENDED -> PlayerState.ENDED
            else -> _playbackState.value
        }
    }

    companion object {
        private const val TAG = "LivePhotoPlayer"
        // 缓冲区配置
        const val BUFFER_FOR_PLAYBACK_MS = 1000L
    }
}
