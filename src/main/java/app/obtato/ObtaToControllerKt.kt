package app.obtato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.model2.StoryFeedItem
import app.story.StoryActionCoroutine
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.model2.PlayCommand
import kotlinx.coroutines.flow.SharedFlow

/**
 * Creates and holds a reporting controller for a story player.
 *
 * - Returns null when [enabled] is false
 * - Calls [onAppForeground] on resume and [onAppBackground] on pause or disposal
 * - Ends playback when the controller leaves composition
 */
@Composable
fun rememberObtaToController(
  storyId: String,
  storyFeedItem: StoryFeedItem,
  enabled: Boolean,
  fromPageProvider: () -> String,
  currentPageProvider: () -> String,
  playSessionEvents: SharedFlow<PlayCommand>,
  onAppBackground: (StoryPlaybackTracker) -> Unit,
  onAppForeground: (StoryPlaybackTracker) -> Unit,
  isReportingSuppressedProvider: () -> Boolean = { false },
): StoryPlaybackTracker? {
  // Returning before the remember calls means that turning enabled off drops the tracker and its
  // effects from composition, which ends its playback. Turning it back on builds a new tracker.
  if (!enabled) return null

  // These let the effects, which are keyed only on the controller, read the newest values and
  // callbacks without restarting.
  val latestFromPage = rememberUpdatedState(fromPageProvider)
  val latestCurrentPage = rememberUpdatedState(currentPageProvider)
  val latestStoryFeedItem = rememberUpdatedState(storyFeedItem)
  val latestAppBackground = rememberUpdatedState(onAppBackground)
  val latestAppForeground = rememberUpdatedState(onAppForeground)
  val latestReportingSuppressed = rememberUpdatedState(isReportingSuppressedProvider)

  // A new storyId creates a new tracker. The old tracker's effects are disposed and its playback
  // ends.
  val controller = remember(storyId) {
    StoryPlaybackTracker(
      storyId = storyId,
      fromPageProvider = { latestFromPage.value() },
      currentPageProvider = { latestCurrentPage.value() },
    )
  }

  // Handles play session events for this controller.
  LaunchedEffect(controller) {
    StoryActionCoroutine(
      playSessionEvents,
      controller,
      latestReportingSuppressed,
      latestStoryFeedItem,
      1,
    ).invoke(this)
  }

  LifecycleResumeEffect(controller) {
    latestAppForeground.value.invoke(controller)

    onPauseOrDispose {
      latestAppBackground.value.invoke(controller)
    }
  }

  // Ends playback when the controller leaves composition.
  DisposableEffect(controller) {
    onDispose {
      controller.endPlaybackInternal()
    }
  }

  return controller
}
