package app.story

import analytics.Analytics
import androidx.compose.runtime.MutableState
import app.player.state.LivePhotoEndData
import app.player.state.LivePhotoPlayerHolder
import app.playback.DubbingPlaybackViewModel
import app.obtato.StoryPlaybackTracker
import com.callelor.moment.common.bean.user.ImageInfo
import kotlinx.coroutines.Job
import lacp.LogUtils

private fun stopTimer(viewModel: DubbingPlaybackViewModel, holder: LivePhotoPlayerHolder, state: MutableState<Job?>) {
  val timerJob = currentTimerJob(state)
  timerJob?.cancel()
  viewModel.onProgressRunningChanged(false)
  val playbackUC = holder.playbackUC
  playbackUC.updatePlaybackCondition(
    playbackUC.playbackCondition.copy(
      isProgressRunning = false
    )
  )
}

private fun reportLivePhotoEnd(
  tracker: StoryPlaybackTracker?,
  holder: LivePhotoPlayerHolder,
  storyId: String,
  info: ImageInfo,
  index: Int,
  imageCount: Int
) {
  val playbackUC = holder.playbackUC
  if (playbackUC.playStartTimeMs > 0L) {
    // Folds the open play segment into the total, e.g. start 1000, now 4000, accumulated 2000
    // gives 5000; zeroing the start marks no segment as open.
    playbackUC.accumulatedPlayMs = System.currentTimeMillis() - playbackUC.playStartTimeMs + playbackUC.accumulatedPlayMs
    playbackUC.playStartTimeMs = 0L
  }
  // Closes the current playback; nothing to report when no play time was collected
  val endData: LivePhotoEndData? = if (playbackUC.accumulatedPlayMs == 0L) {
    null
  } else {
    val player = playbackUC.playerHolder.player
    // Negative player values are clamped to 0 before they feed the percentage.
    val position = player.currentPosition.coerceAtLeast(0L)
    val duration = player.duration.coerceAtLeast(0L)
    val data = LivePhotoEndData(playbackUC.accumulatedPlayMs, position, duration, playbackUC.isCompleted)
    // Reset so a repeated call finds zero play time and reports nothing twice.
    playbackUC.accumulatedPlayMs = 0L
    playbackUC.playStartTimeMs = 0L
    playbackUC.isCompleted = false
    playbackUC.isPlaying = false
    LogUtils.d(
      "LivePhotoPlaybackUC",
      "finishCurrentPlayback: playDurationMs=${data.playDurationMs}, position=$position, duration=$duration"
    )
    data
  }
  if (endData != null) {
    val durationMs = endData.durationMs
    // A completed playback counts as fully watched
    var playPct = 1.0f
    if (!endData.isCompleted) {
      // For example, position 1500 of duration 3000 gives 0.5; a zero duration gives 0 rather than
      // dividing by zero.
      playPct = if (durationMs > 0L) (endData.positionMs.toFloat() / durationMs).coerceIn(0.0f, 1.0f) else 0.0f
    }
    if (tracker != null) {
      // Without a URL, the id is built from the story id and the zero-based index.
      val livePhotoId = info.livePhotoUrl ?: "${storyId}_$index"
      val playDurationMs = endData.playDurationMs
      // Reported index is one-based.
      val imgIndex = index + 1
      val item = tracker.feedItem
      if (item != null) {
        val story = item.story
        val session = tracker.playSession
        // The event is sent only with an active session and reporting enabled.
        if (session != null && tracker.isReportEnabled) {
          val event = Analytics.event("livephoto_end")
          event.putString("group_id", tracker.groupId)
          event.putString("author_id", story.creator?.userId)
          event.putString("req_id", item.reqId)
          event.putString("current_page", tracker.currentPageProvider())
          event.putString("from_page", tracker.fromPageProvider())
          event.putString("from_position", "default")
          event.putString("play_id", session.playId)
          event.putNumber("group_type", story.projectType)
          event.putBoolean("is_following", story.creator?.isFollowing ?: false)
          event.putString("play_source", session.playSource)
          event.putString("img_index", imgIndex.toString())
          event.putString("img_cnt", imageCount.toString())
          event.putString("livephoto_id", livePhotoId)
          event.putNumber("livephoto_duration_ms", durationMs)
          event.putNumber("play_duration_ms", playDurationMs)
          event.putNumber("play_pct", playPct)
          event.send()
        }
      }
    }
  }
}
