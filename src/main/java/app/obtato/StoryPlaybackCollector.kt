/*
 * Turns play commands from a flow into calls on a StoryPlaybackTracker. The latest auto-play
 * switch and feed item are read from Compose State at each emission. A start opens a session only
 * when none is open. A resume restarts timing only for this tracker's story while a session
 * exists.
 */
package app.obtato

import androidx.compose.runtime.State
import app.model2.PlayCommand
import app.model2.StoryFeedItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听开始播放 / 恢复播放命令，驱动 [StoryPlaybackTracker]。
 */
internal class StoryPlaybackCollector(
   private val tracker: StoryPlaybackTracker,
   private val autoPlayEnabledRef: State<() -> Boolean>,
   private val currentFeedItemRef: State<StoryFeedItem>,
) : FlowCollector<PlayCommand> {
   override suspend fun emit(event: PlayCommand) {
      when (event) {
         is PlayCommand.StartPlay -> {
            if (tracker.playInfo?.playId == null) {
               val autoPlayEnabled = autoPlayEnabledRef.value()
               // The auto-play flag is passed as preserveInitialSegment, so with auto-play on only
               // the session opens and no segment begins here.
               tracker.handleStartPlay(event, currentFeedItemRef.value, autoPlayEnabled)
            }
         }

         is PlayCommand.ResumePlay -> {
            val item = currentFeedItemRef.value
            if (event.targetStoryId == tracker.storyId && tracker.playInfo != null) tracker.beginStoryPlayback(item)
         }
      }
   }
}
