/*
 * Reports one live-photo play event for a fixed image of a story each time a Unit is emitted into
 * this flow collector.
 */
package app.story

import app.model2.StoryFeedItem
import app.obtato.StoryPlaybackTracker
import kotlinx.coroutines.flow.FlowCollector

class LivePhotoPlayReporter(
    private val storyFeedItem: StoryFeedItem,
    private val imageIndex: Int,
    private val player: StoryPlaybackTracker
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        val storyId = storyFeedItem.story.storyId
        val images = storyFeedItem.story.images

        // An index outside the image list reports nothing.
        val image = images.getOrNull(imageIndex) ?: return
        val livePhotoId = image.livePhotoUrl ?: "${storyId}_$imageIndex"
        // The duration is scaled by 1000 into milliseconds, so 3 becomes 3000, and a missing
        // duration reports 0.
        val videoDurationMs = (image.videoDuration ?: 0L) * 1000
        // The position is 1-based, so index 0 of 4 images reports 1 of 4.
        val displayIndex = imageIndex + 1
        val total = images.size

        player.trackLivePhotoPlay(
            livePhotoId,
            videoDurationMs,
            displayIndex,
            total
        )
    }
}
