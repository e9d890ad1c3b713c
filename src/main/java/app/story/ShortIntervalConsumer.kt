/*
 * Chooses a card's interval: on an active home feed, the first three calls each get 2000 ms and
 * bump a counter shared on the home view model. Every other call keeps intervalMs, and the result
 * is written to state.
 */
package app.story

import androidx.compose.runtime.MutableLongState
import app.home.HomeViewModel
import app.model2.FeedSource
import app.model2.StoryFeedItem
import lacp.LogUtils

class ShortIntervalConsumer(
    private val pageType: FeedSource,
    private val homeActive: Boolean,
    private val homeViewModel: HomeViewModel,
    private val storyFeedItem: StoryFeedItem,
    private val intervalMs: Long,
    private val state: MutableLongState,
) {
    fun consume() {
        var newInterval = intervalMs
        if (pageType == FeedSource.HOME && homeActive) {
            val storyId = storyFeedItem.story.storyId
            // The lock makes the read, compare and increment one step, so two cards cannot both
            // take the last slot.
            synchronized(homeViewModel.listenerLock) {
                val count = homeViewModel.restoredShortIntervalCount
                // For example, a count of 2 becomes 3 and uses 2000 ms, while at 3 the given
                // interval stays.
                if (count < 3) {
                    val newCount = count + 1
                    homeViewModel.restoredShortIntervalCount = newCount
                    homeViewModel.shortIntervalCounter.record(newCount)
                    LogUtils.d("HomeViewModel", "consumeHomeShortInterval: storyId=$storyId useShortInterval=true count=${homeViewModel.restoredShortIntervalCount}")
                    newInterval = 2000L
                } else {
                    LogUtils.d("HomeViewModel", "consumeHomeShortInterval: storyId=$storyId useShortInterval=false count=$count")
                }
            }
        }
        setIntervalState(state, newInterval)
    }
}
