/*
 * Plays a track's audio from the cache when it is present, and otherwise downloads it and then
 * acts on the controller's playback state. A cache hit plays only when the track is still current
 * and the state is PLAYING. A miss publishes Downloading at zero, reports progress through
 * onDownloadProgress and, once a path returns, chooses play or idle from the state. The
 * controller's currentTrack is checked again after each slow step, because another track may have
 * been chosen meanwhile.
 */
package app.pellavo

import lacp.LogUtils
import jies.MusicParam
import jies.PlayerState
import kotlin.coroutines.cancellation.CancellationException

/**
 * Plays a track from the cache, or downloads it first and then acts on the current playback state.
 */
class PlayAudioCoroutine(
    private val controller: AudioPlayer,
    private val url: String,
    private val track: MusicParam,
) {
    suspend fun run() {
        try {
            val cacheManager = controller.musicCacheManager.value

            if (cacheManager.isCached(url)) {
                // Returning here leaves a newly selected track's playback untouched.
                if (controller.currentTrack != track) {
                    LogUtils.debug(controller.tag, "Audio switched during cache check, abort playing: $url")
                    return
                }
                if (controller.playerState == PlaybackState.PLAYING) {
                    LogUtils.debug(controller.tag, "Playing from cache: $url")
                    val cachePath = cacheManager.getCachePath(url)
                    controller.playLocalFile(cachePath, track.loop)
                } else {
                    LogUtils.debug(controller.tag, "Cache hit but intent is not playing, skip: $url")
                }
                return
            }

            controller.downloadProgress = 0f
            controller.mutableState.value =
                PlayerState.Downloading(track, 0f)
            val progressCallback: (Float) -> Unit = { progress -> onDownloadProgress(controller, track, progress) }
            val localPath: String? = cacheManager.download(url, progressCallback)
            // The same check after the download, which can take long, so a stale track does not
            // replace the current one's playback.
            if (controller.currentTrack != track) {
                LogUtils.debug(controller.tag, "Audio switched during download, abort playing: $url")
                return
            }
            if (localPath == null) {
                controller.mutableState.value =
                    PlayerState.Error(track, "Download failed")
                return
            }
            when (controller.playerState) {
                PlaybackState.PLAYING -> {
                    controller.playLocalFile(localPath, track.loop)
                }
                // PAUSED makes the same playLocalFile call as PLAYING; only STOPPED skips loading
                // the file and publishes Idle.
                PlaybackState.PAUSED -> {
                    LogUtils.debug(controller.tag, "Download completed but paused by user, preparing without auto-play: $url")
                    controller.playLocalFile(localPath, track.loop)
                }
                PlaybackState.STOPPED -> {
                    LogUtils.debug(controller.tag, "Download completed but stopped by user: $url")
                    controller.mutableState.value = PlayerState.Idle(track)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation ends the coroutine rather than being published as a
            // play error by the catch below.
            throw e
        } catch (e: Exception) {
            // Errors for a track that is no longer current are dropped, so the newer track's state
            // is not overwritten.
            if (controller.currentTrack == track) {
                LogUtils.error(controller.tag, "Play error: ${e.message}")
                controller.mutableState.value =
                    PlayerState.Error(track, e.message ?: "Unknown error")
            }
        }
    }

    companion object {
        /** Stores the download progress and publishes it while the track is still current and playing. */
        fun onDownloadProgress(controller: AudioPlayer, track: MusicParam, progress: Float) {
            controller.downloadProgress = progress
            // The field always takes the value, but Downloading is republished only for the
            // current track while it is playing; progress 0.4 while paused updates the field
            // alone.
            if (controller.currentTrack == track && controller.playerState == PlaybackState.PLAYING) {
                controller.mutableState.value =
                    PlayerState.Downloading(track, progress)
            }
        }
    }
}
