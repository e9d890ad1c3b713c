package app.player.state

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.user.StoryPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import lacp.LogUtils
import livephoto.LivePhotoPlayer

class LivePhotoPlaybackUC(
  private val scope: CoroutineScope,
  livePhotoPlayer: LivePhotoPlayer? = null
) {

  companion object {
    private const val TAG = "LivePhotoPlaybackUC"
    private const val LOADING_DELAY_MS = 1000L
  }

  // Flag to ensure we only emit the first play event once
  private var hasReportedPlay = false

  /** First access creates the player (unless one was passed in) and attaches [playerListener]. */
  private val lazyPlayer: Lazy<LivePhotoPlayer> =
    lazy {
      (livePhotoPlayer ?: LivePhotoPlayer(BaseApplication.getInstance())).also { holder ->
        holder.player.repeatMode = Player.REPEAT_MODE_ONE
        // The listener attaches only on first player access. REPEAT_MODE_ONE is what produces the
        // REPEAT transitions counted below.
        holder.player.addListener(playerListener)
      }
    }

  /**
   * A buffer of one lets tryEmit from the listener succeed without suspending while a collector is
   * busy.
   */
  private val _firstPlayEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
  val firstPlayEvents: SharedFlow<Unit> = _firstPlayEvents.asSharedFlow()

  fun getPlayerHolder(): LivePhotoPlayer = lazyPlayer.value

  val player: Player by lazy { getPlayerHolder().player }

  // --- State: loading ---
  private val _isLoading = MutableStateFlow(false)
  val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

  // --- Play Time Accumulation ---
  private var accumulatedPlayMs = 0L
  private var playStartTimeMs = 0L  // 0 when not playing

  // --- Loading Job ---
  private var loadingJob: Job? = null


  /**
   * All-false defaults mean playState starts as STOP.
   */
  private var condition = PlaybackCondition()

  // Play state derived from [condition].
  var playState: PlaybackState =
    if (!condition.isLivePhotoEnabled) PlaybackState.STOP
    else if (!condition.isProgressRunning) PlaybackState.PAUSE
    else PlaybackState.PLAY
    private set

  // URL prepared from the latest StoryPage. LivePhoto availability requires a non-null URL.
  private var livePhotoUrl: String? = null

  /**
   * Updates one raw condition and recalculates play state once.
   *
   * External callers should use this only through the public update methods below.
   */
  private fun updatePlaybackCondition(
    newCondition: PlaybackCondition
  ) {

    // An unchanged condition skips the recalculation and the log.
    if (condition == newCondition)
      return

    condition = newCondition

    val newState =
      if (!newCondition.isLivePhotoEnabled)
        PlaybackState.STOP
      else if (!newCondition.isProgressRunning)
        PlaybackState.PAUSE
      else
        PlaybackState.PLAY

    LogUtils.d(
      TAG,
      "recalculatePlayState: condition=$newCondition, $playState → $newState, " +
          "url=$livePhotoUrl"
    )

    // Player commands go out only on a state change, so repeated PLAY conditions never call play()
    // again.
    if (newState != playState) {

      playState = newState

      when (newState) {

        PlaybackState.PLAY ->
          getPlayerHolder().play()

        PlaybackState.PAUSE ->
          getPlayerHolder().pause()

        PlaybackState.STOP ->
          getPlayerHolder().stop()
      }
    }
  }

  fun updateLivePhotoData(
    page: StoryPage?,
    dynamicStatus: Int?
  ) {
    val pageUrl = page?.image?.livePhotoUrl
    LogUtils.d(
      TAG,
      "updateLivePhotoData: dynamicStatus=$dynamicStatus, pageUrl=$pageUrl, current=$livePhotoUrl"
    )

    // The source is reset only when the URL changes. A null URL clears livePhotoUrl but keeps the
    // old source, and then makes playback unavailable, which means STOP.
    if (pageUrl != livePhotoUrl) {
      livePhotoUrl = pageUrl
      if (pageUrl != null) {
        getPlayerHolder().setSource(pageUrl)
      }
    }

    // A null dynamicStatus or any value other than 1 disables live photo.
    val available = dynamicStatus == 1 && pageUrl != null

    updatePlaybackCondition(
      condition.copy(
        isLivePhotoEnabled = available,
      )
    )
  }

  // Set when the player repeats the current item.
  private var hasCompletedLoop = false

  /** Marks whether the story progress is running; with live photo enabled it plays only then. */
  fun updateProgressRunning(isRunning: Boolean) {
    updatePlaybackCondition(
      condition.copy(
        isProgressRunning = isRunning,
      )
    )
  }

  /**
   * Closes the open play segment and hands back the play time collected since the last call with
   * the player's position, then starts counting from zero. Null when nothing was played.
   */
  fun finishCurrentPlayback(): LivePhotoEndData? {
    if (playStartTimeMs > 0L) {
      val now = System.currentTimeMillis()
      accumulatedPlayMs += now - playStartTimeMs
      playStartTimeMs = now
    }
    if (accumulatedPlayMs == 0L) return null
    val player = getPlayerHolder().player
    // Negative player values (unknown position or duration) are clamped to 0.
    val position = player.currentPosition.coerceAtLeast(0L)
    val duration = player.duration.coerceAtLeast(0L)
    val data = LivePhotoEndData(accumulatedPlayMs, position, duration, hasCompletedLoop)
    accumulatedPlayMs = 0L
    hasCompletedLoop = false
    LogUtils.d(
      TAG,
      "finishCurrentPlayback: playDurationMs=${data.playDurationMs}, position=$position, duration=$duration"
    )
    return data
  }

  /** Releases the player, only if it was ever created. */
  fun release() {
    if (lazyPlayer.isInitialized()) {
      // Detach this listener first, so no callback reaches it during or after release.
      getPlayerHolder().player.removeListener(playerListener)
      getPlayerHolder().release()
    }
  }



  // ======================== Play Event Listener ========================


  private val playerListener =
    object : Player.Listener {

      override fun onIsPlayingChanged(value: Boolean) {
        LogUtils.d(TAG, "onIsPlayingChanged: isPlaying=$value")
        // Emit first-play event when play actually starts and we are in PLAY state
        if (value && !hasReportedPlay && playState == PlaybackState.PLAY) {
          hasReportedPlay = true
          _firstPlayEvents.tryEmit(Unit)
        }
        if (value) {
          // Started playing: record the start time
          playStartTimeMs = System.currentTimeMillis()
        } else {
          // Paused: accumulate from start time to now
          if (playStartTimeMs > 0L) {
            accumulatedPlayMs += System.currentTimeMillis() - playStartTimeMs
            playStartTimeMs = 0L
          }
        }
      }

      override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
          hasCompletedLoop = true
          LogUtils.d(TAG, "onMediaItemTransition: REPEAT → hasCompletedLoop=true")
        }
      }

      override fun onPlaybackStateChanged(state: Int) {

        val buffering = state == Player.STATE_BUFFERING

        // Cancelling the pending job means buffering that ends within LOADING_DELAY_MS never shows
        // loading.
        loadingJob?.cancel()

        if (buffering) {

          loadingJob = scope.launch {
            delay(LOADING_DELAY_MS)
            _isLoading.value = true
          }

        } else {

          _isLoading.value = false
        }
      }

      override fun onPlayerError(error: PlaybackException) {
        LogUtils.e(TAG, "onPlayerError: ${error.message}")
      }
    }
}
