/*
 * Plays one audio track at a time: play() gets the URL's file through the cache manager on the
 * application scope, then prepares a MediaPlayer off the main thread and starts it, publishing
 * Idle, Downloading, Playing, Paused or Error on state. playerState records what callers last
 * asked for (play, pause or stop), while mutableState records what the player is doing. The
 * download and prepare steps check playerState before publishing or starting, so a pause or stop
 * issued mid-download takes effect. currentTrack's position fraction is written by the polling
 * loops, pause, stop and completion, and read back when seeking on start or resume.
 */
package app.pellavo

import android.media.MediaPlayer
import app.audio.AudioCacheManager
import lacp.AppLogger
import lacp.LogUtils
import jies.MusicParam
import jies.PlayerState
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioPlayer(
    private val audioCacheDir: String,
    private val cacheLimit: Int,
    internal val tag: String
) {
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * Requested intent, not the observed player state; set to PLAYING by play() and resume(),
     * PAUSED by pause(), STOPPED by stop(), and read when download progress arrives and when
     * preparation finishes.
     */
    private var playerState = PlaybackState.STOPPED
    private var progressJob: Job? = null
    private var downloadJob: Job? = null
    /**
     * Track being played or downloaded. Its position field (0..1 fraction of duration) is updated
     * in place, so observers holding the same object see the change; pause, stop and resume
     * compare their argument with it by equality.
     */
    internal var currentTrack: MusicParam? = null

    /**
     * Last fraction reported by the download callback, kept so resume() can republish Downloading
     * with the current progress instead of zero.
     */
    private var downloadProgress: Float = 0f
    companion object {
        private const val PROGRESS_UPDATE_INTERVAL = 100L
    }
    /**
     * Starts as Idle with no track; each public call and background job replaces the whole value
     * rather than mutating it.
     */
    internal val mutableState: MutableStateFlow<PlayerState> = MutableStateFlow(PlayerState.Idle(null))
    private var pendingPlayback: Boolean = false
    private var inBackground = false

    val state: StateFlow<PlayerState> = mutableState.asStateFlow()
    // 下载进度状态流
    private val downloadProgressState: MutableStateFlow<Float> = MutableStateFlow(0f)

    init {
        // 在应用作用域中启动进度轮询：定期读取 MediaPlayer 并更新播放进度
        BaseApplication.getInstance().getApplicationScope().launch {
            // Runs for the life of the application scope, not per track: every 100 ms, while a
            // player is playing, it writes the position and republishes Playing. Example: position
            // 30000 ms of 120000 ms gives 0.25.
            while (true) {
                delay(PROGRESS_UPDATE_INTERVAL)
                try {
                    val mp = mediaPlayer
                    if (mp != null && mp.isPlaying) {
                        val pos = mp.currentPosition
                        val dur = mp.duration
                        // A duration of zero or less is skipped so the fraction is never computed
                        // from it.
                        if (dur > 0) {
                            val normalized = pos.toFloat() / dur.toFloat()
                            // 更新 currentTrack 的 position 字段
                            currentTrack?.let { ct ->
                                ct.position = normalized
                                mutableState.value = PlayerState.Playing(ct)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 忽略轮询异常
                }
            }
        }
        downloadProgressState.asStateFlow()
    }

    // 延迟获取缓存管理器
    private val musicCacheManager: AudioCacheManager by lazy {
        AudioCacheManager.getInstance(audioCacheDir, cacheLimit)
    }

    private fun isPlaying(): Boolean {
        val mp = mediaPlayer
        return mp != null && mp.isPlaying
    }

    /**
     * Cancels only the per-playback position job started on prepare or resume; the polling loop
     * started in init keeps running.
     */
    internal fun stopProgressUpdater() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Called on the main thread once the player is prepared. If pause() or stop() ran while
     * downloading or preparing, it only publishes Paused (with the real duration) or Idle and
     * leaves the player prepared but not started.
     */
    internal fun onMediaPlayerPrepared(player: MediaPlayer, param: MusicParam) {
        // 准备期间播放意图已改变，只同步状态不播放
        if (playerState != PlaybackState.PLAYING) {
            LogUtils.debug(tag, "Intent changed during prepare, state: $playerState")
            when (playerState) {
                PlaybackState.PAUSED -> mutableState.value = PlayerState.Paused(param, param.position, player.duration)
                PlaybackState.STOPPED -> mutableState.value = PlayerState.Idle(param)
                else -> {}
            }
            return
        }
        val initialProgress = param.position
        // Restores the stored fraction; example: 0.25 of a 200000 ms track seeks to 50000 ms. A
        // fraction of 0 starts from the beginning without seeking.
        if (initialProgress > 0f) {
            player.seekTo((player.duration * initialProgress).toInt())
            LogUtils.debug(tag, "Seek to initial progress: ${(100 * initialProgress).toInt()}%")
        }
        // 后台时延迟播放
        if (inBackground) {
            LogUtils.debug(tag, "App is in background, delay playback")
            pendingPlayback = true
            mutableState.value = PlayerState.Paused(param, initialProgress, player.duration)
            return
        }
        player.playbackParams = player.playbackParams.setSpeed(param.speed)
        player.start()
        mutableState.value = PlayerState.Playing(param)
        stopProgressUpdater()
        // Keeps currentTrack.position current while the player plays; the loop ends by itself when
        // playback stops or the player is released. duration is floored at 1 so the fraction stays
        // finite.
        progressJob = BaseApplication.getInstance().getApplicationScope().launch {
            while (isPlaying()) {
                val mp = mediaPlayer ?: break
                currentTrack?.position = mp.currentPosition.toFloat() / mp.duration.coerceAtLeast(1)
                delay(PROGRESS_UPDATE_INTERVAL)
            }
        }
        LogUtils.debug(tag, "Playback started at ${(initialProgress * 100).toInt()}%, duration: ${player.duration}ms")
    }

    /**
     * Returns without doing anything if no track is current. The old player is released on the
     * main thread, the new one is built and prepared synchronously on the IO dispatcher, then
     * installed and started back on the main thread.
     */
    private suspend fun playLocalFile(path: String, looping: Boolean) {
        val param = currentTrack ?: return
        var newPlayer: MediaPlayer? = null
        try {
            withContext(Dispatchers.Main) {
                // 准备新播放器前释放旧播放器
                stopProgressUpdater()
                releasePlayer()
            }
            val player = withContext(Dispatchers.IO) {
                MediaPlayer().also { newPlayer = it }.apply {
                    setDataSource(path)
                    isLooping = looping
                    prepare()
                }
            }
            withContext(Dispatchers.Main) {
                mediaPlayer = player
                // On natural completion the fraction is set to exactly 1f; play() and
                // resumePlayback() treat 1f on a non-looping track as finished and publish Idle
                // instead of playing.
                player.setOnCompletionListener {
                    stopProgressUpdater()
                    param.position = 1f
                    mutableState.value = PlayerState.Idle(param)
                    LogUtils.debug(tag, "Playback completed")
                }
                onMediaPlayerPrepared(player, param)
            }
        } catch (e: Exception) {
            // Releases the new player only if it was never installed as mediaPlayer; once
            // installed, releasePlayer() owns it.
            newPlayer?.let { if (it !== mediaPlayer) it.release() }
            LogUtils.error(tag, "Play local file error: ${e.message}")
            withContext(Dispatchers.Main) {
                mutableState.value = PlayerState.Error(currentTrack, "Play failed: ${e.message}")
            }
        }
    }

    fun pause(param: MusicParam): Boolean {
        if (currentTrack != param) {
            LogUtils.debug(tag, "pause: param mismatch, ignore")
            return false
        }
        // Set before any check so the download callback and onMediaPlayerPrepared see the pause
        // even if it arrives before the player exists.
        playerState = PlaybackState.PAUSED
        // 无论 mediaPlayer 是否存在，只要在下载阶段，就需要保持 Paused 状态
        if (mutableState.value is PlayerState.Downloading) {
            // During download the duration is unknown, so Paused carries 0 progress and 0
            // duration; resume() later sees Paused with an active download and returns to
            // Downloading.
            mutableState.value = PlayerState.Paused(param, progress = 0f, 0)
            LogUtils.debug(tag, "pause: downloading, will not auto-play after download")
            return true
        }
        pausePlayback()
        return true
    }

    /**
     * Stops the track and frees the player; a later play() of it starts again from the position
     * reached. Returns false and changes nothing when param is not the current track.
     */
    fun stop(param: MusicParam): Boolean {
        if (currentTrack != param) {
            LogUtils.debug(tag, "stop: param mismatch, ignore")
            return false
        }
        // A download still running completes into the cache but does not start playback.
        playerState = PlaybackState.STOPPED
        stopProgressUpdater()
        // The fraction is saved only if the player is playing; a paused track already had it saved
        // by pausePlayback(), so the later play() seeks to the right place.
        mediaPlayer?.let { mp ->
            if (mp.isPlaying) {
                param.position = mp.currentPosition.toFloat() / mp.duration.coerceAtLeast(1)
            }
        }
        releasePlayer()
        mutableState.value = PlayerState.Idle(param)
        LogUtils.debug(tag, "Playback stopped")
        return true
    }

    /**
     * Does nothing if no player exists or it is not playing, so a repeated pause publishes no new
     * state.
     */
    private fun pausePlayback() {
        val mediaPlayer = mediaPlayer
        if (mediaPlayer != null && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            progressJob?.cancel()
            progressJob = null
            val position = mediaPlayer.currentPosition.toFloat() / mediaPlayer.duration.coerceAtLeast(1)

            // 更新当前音乐的进度状态
            currentTrack?.let { currentMusic ->
                currentMusic.position = position
                mutableState.value = PlayerState.Paused(currentMusic, position, mediaPlayer.duration)
            }
            LogUtils.debug(tag, "Playback paused")
        }
    }

    fun play(param: MusicParam) {
        // 判断是否已经有该音频
        if (currentTrack == param && mediaPlayer?.isPlaying == true) {
            LogUtils.debug(tag, "Same audio is already playing")
            return
        }

        if (currentTrack == param && (mutableState.value as? PlayerState.Paused) != null) {
            // 如果同一首音频且已暂停，执行恢复逻辑
            resume(param)
            return
        }

        // 销毁旧的 MediaPlayer 和下载任务
        downloadJob?.cancel()
        downloadJob = null
        progressJob?.cancel()
        progressJob = null

        releasePlayer()

        // 更新新的音频信息
        currentTrack = param
        playerState = PlaybackState.PLAYING


        // 链接为空或已播放完毕时不再播放，否则启动下载播放
        val url = param.url
        // An empty URL, or a non-looping track whose fraction is exactly 1f (finished), is
        // published as Idle without downloading.
        if (url.isEmpty() || (!param.loop && param.position == 1f)) {
            mutableState.value = PlayerState.Idle(currentTrack)
            return
        }

        // 在应用作用域中启动下载任务
        downloadJob = BaseApplication.getInstance().getApplicationScope().launch {
            try {
                val cacheManager = musicCacheManager

                // 已缓存时直接返回缓存路径；否则后台下载到临时文件，下载完成后移入缓存
                val cachedPath = cacheManager.downloadAudio(url) { progress ->
                    downloadProgress = progress
                    // 更新下载进度到 StateFlow
                    downloadProgressState.value = progress
                    // Downloading is published only while the intent is PLAYING, so a Paused or
                    // Idle set by pause() or stop() is not overwritten by progress updates.
                    if (playerState == PlaybackState.PLAYING) {
                        mutableState.value = PlayerState.Downloading(param, progress = progress)
                    }
                }

                if (cachedPath != null) {
                    // 下载完成后，确保进度刷到 1.0 并通知订阅者
                    downloadProgressState.value = 1f
                    playLocalFile(cachedPath, param.loop)
                } else {
                    // 下载失败
                    mutableState.value = PlayerState.Error(currentTrack, "Failed to download audio")
                    LogUtils.error(tag, "Failed to download music: $url")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                mutableState.value = PlayerState.Error(currentTrack, e.message ?: "Unknown error")
                LogUtils.error(tag, "play failed: ${e.message}")
            }
        }
    }

    /**
     * Each of stop, reset and release has its own try, so one throwing still lets the later steps
     * run; mediaPlayer is cleared in every case.
     */
    internal fun releasePlayer() {
        val tag = this.tag
        // 安全释放旧的 MediaPlayer，忽略已知异常但记录便于追踪
        val mp = mediaPlayer
        if (mp != null) {
            try {
                mp.stop()
            } catch (e: Exception) {
                // 忽略 stop 异常
            }
            try {
                mp.reset()
            } catch (e: Exception) {
                LogUtils.debug(tag, "MediaPlayer reset error: ${e.message}")
            }
            try {
                mp.release()
            } catch (e: Exception) {
                LogUtils.debug(tag, "MediaPlayer release error: ${e.message}")
            }
        }
        mediaPlayer = null
    }

    private fun resume(param: MusicParam) {
        if (currentTrack != param) {
            LogUtils.debug(tag, "resume: param mismatch, ignore")
            return
        }
        playerState = PlaybackState.PLAYING
        // 下载尚未完成时回到下载状态，下载完成后再播放
        if (mutableState.value is PlayerState.Paused) {
            val job = downloadJob
            if (job != null && job.isActive) {
                mutableState.value = PlayerState.Downloading(param, downloadProgress)
                LogUtils.debug(tag, "resume: download in progress (${(downloadProgress * 100).toInt()}%), will auto-play after download")
                return
            }
        }
        resumePlayback()
    }

    private fun resumePlayback() {
        // An Error state is left untouched; only a fresh play() of another track (or of this one
        // once it is no longer Paused) starts over.
        if (mutableState.value is PlayerState.Error) {
            LogUtils.warn(tag, "resume: skip, player is in error state")
            return
        }

        LogUtils.debug(tag, "resume: mediaPlayer=${mediaPlayer != null}, isPlaying=${mediaPlayer?.isPlaying}")

        // With no player, for example after stop() released it, nothing happens beyond the
        // warning.
        mediaPlayer?.let { mp: MediaPlayer ->
            if (!mp.isPlaying) {
                val lastPlaybackPosition = currentTrack?.position ?: 0f // 当前音乐记录的播放进度
                if (currentTrack?.loop != true && lastPlaybackPosition == 1f) {
                    LogUtils.debug(tag, "resume: play finished")
                    mutableState.value = PlayerState.Idle(currentTrack)
                    return
                }

                try {
                    // Seeks to the stored fraction before start, because pausePlayback() and the
                    // polling loops keep that fraction as the source of truth.
                    mp.seekTo((mp.duration * lastPlaybackPosition).toInt()) // 恢复成上一次位置
                    AppLogger.logD("resume: Seek to initial progress: " + (lastPlaybackPosition * 100).toInt() + "%", tag = tag)
                    mp.playbackParams = mp.playbackParams.setSpeed(currentTrack?.speed ?: 1.0f)
                    mp.start()
                    val position = mp.currentPosition.toFloat() / mp.duration.coerceAtLeast(1)
                    currentTrack?.let { track ->
                        track.position = position
                        mutableState.value = PlayerState.Playing(track)
                    }
                    progressJob?.cancel()
                    progressJob = null
                    progressJob = BaseApplication.getInstance().getApplicationScope().launch {
                        while (isPlaying()) {
                            val player = mediaPlayer ?: break
                            currentTrack?.position = player.currentPosition.toFloat() / player.duration.coerceAtLeast(1)
                            delay(PROGRESS_UPDATE_INTERVAL)
                        }
                    }
                    LogUtils.debug(tag, "Playback resumed successfully")
                } catch (e: IllegalStateException) {
                    AppLogger.getLogWTF(e)
                    LogUtils.error(tag, "resume failed: MediaPlayer in invalid state: ${e.message}")
                    mutableState.value = PlayerState.Error(currentTrack, "Resume failed: ${e.message}")
                }
            } else {
                LogUtils.debug(tag, "resume: already playing, skip")
            }
        } ?: run {
            LogUtils.warn(tag, "resume: mediaPlayer is null")
        }
    }

}
