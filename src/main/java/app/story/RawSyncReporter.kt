/*
 * Compares the current raw index with the previous one kept in shared Compose state and turns the
 * transition into tracker events. With wrapAround, an index at or past imageCount is a virtual
 * position: entering it ends group playback, and leaving it restarts playback. After reporting,
 * the new raw index and virtual flag are stored so the next call compares against them.
 */
package app.story

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.StoryFeedItem
import app.playback.DubbingPlaybackViewModel
import app.player.state.PlayerStateBinding
import app.obtato.InspirationController
import app.obtato.StoryPlaybackTracker
import com.callelor.moment.common.bean.user.ImageInfo
import lacp.LogUtils

/**
 * Raw 索引 → 播放状态同步，并上报图片播放/结束事件。
 */
internal class RawSyncReporter(
    private val storyFeedItem: StoryFeedItem,
    private val currentIndex: Int,
    private val wrapAround: Boolean,
    private val imageCount: Int,
    private val syncEnabled: Boolean,
    private val playbackTracker: StoryPlaybackTracker?,
    private val playbackListener: InspirationController?,
    private val analytics: DubbingPlaybackViewModel,
    private val imageReporter: PlayerStateBinding,
    private val rawIndexState: MutableIntState,
    private val virtualPlayingState: MutableState<Boolean>,
    private val groupPlayingState: MutableState<Boolean>,
    private val autoPlayState: State<Boolean>,
    private val pageIndexState: IntState,
) {
    fun sync() {
        val story = storyFeedItem.story
        val images = story.images
        val storyId = story.storyId
        val prevRaw = rawIndexState.readRawIndex()
        // Both prevReal and real are null outside the image range, so with imageCount 3 an index
        // of 3 or -1 gives null.
        val prevReal = prevRaw.takeIf { it >= 0 && it < imageCount }
        val real = currentIndex.takeIf { it >= 0 && it < imageCount }
        // Only wrapAround makes an index virtual, so without it an index past the end is neither
        // real nor virtual.
        val virtual = wrapAround && currentIndex >= imageCount

        // When sync is off, the current index and virtual flag go to resetRawSyncBaseline, and the
        // method returns before any reporting or the state writes below.
        if (!syncEnabled) {
            resetRawSyncBaseline(rawIndexState, virtualPlayingState, groupPlayingState, currentIndex, virtual)
            return
        }

        val tracker = playbackTracker
        when {
            // The branches are checked in order and only the first match runs. This one fires for
            // the same real image while group playback is off: it reports that image's play and
            // marks the group as playing.
            !virtual && prevReal == real && real != null && !groupPlayingState.readGroupPlaying() -> {
                reportImagePlay(images, tracker, storyId, autoPlayState, real)
                groupPlayingState.writeGroupPlaying(true)
            }
            // This branch enters the virtual position: it ends the last real image, then ends
            // group playback and passes the play id, read before ending, to trackShow.
            !virtualPlayingState.readVirtualPlaying() && virtual -> {
                prevReal?.let { reportImageEnd(images, tracker, storyId, imageReporter, autoPlayState, it) }
                if (groupPlayingState.readGroupPlaying()) {
                    val waitId = tracker?.playInfo?.playId
                    tracker?.endPlaybackInternal(false)
                    playbackListener?.trackShow(waitId)
                    groupPlayingState.writeGroupPlaying(false)
                }
            }
            // This branch leaves the virtual position: it closes it, restarts group playback if it
            // was stopped, then reports the new real image.
            virtualPlayingState.readVirtualPlaying() && !virtual -> {
                playbackListener?.trackClose()
                if (!groupPlayingState.readGroupPlaying()) {
                    tracker?.beginStoryPlayback(storyFeedItem)
                    groupPlayingState.writeGroupPlaying(true)
                }
                real?.let { reportImagePlay(images, tracker, storyId, autoPlayState, it) }
            }
            // This branch handles a plain move: it ends the old image and plays the new one, and
            // either side is skipped when null.
            !virtual && prevReal != real -> {
                prevReal?.let { reportImageEnd(images, tracker, storyId, imageReporter, autoPlayState, it) }
                real?.let { reportImagePlay(images, tracker, storyId, autoPlayState, it) }
            }
        }

        // The page is null when currentIndex is outside the pages list.
        val page = story.pages.getOrNull(currentIndex)
        analytics.onPageChanged(page)
        imageReporter.playerHolder.reportPage(page, pageIndexState.readPageIndex())
        LogUtils.d("StoryFeedCard", "RawSync: storyId=$storyId, prevRaw=$prevRaw, raw=$currentIndex, prevVirtual=${virtualPlayingState.readVirtualPlaying()}, virtual=$virtual, prevReal=$prevReal, real=$real, groupPlaying=${groupPlayingState.readGroupPlaying()}")
        // These writes come last, so the branches and the log above still read the previous
        // values.
        rawIndexState.writeRawIndex(currentIndex)
        virtualPlayingState.writeVirtualPlaying(virtual)
    }

    companion object {
        /**
         * When the image has no url, storyId_index is used as its id, and the position is 1-based.
         */
        private fun reportImagePlay(images: List<ImageInfo>, tracker: StoryPlaybackTracker?, storyId: String, autoPlay: State<Boolean>, index: Int) {
            images.getOrNull(index)?.let { img ->
                tracker?.trackImgPlay(img.url ?: "${storyId}_$index", index + 1, images.size, img.photoSource, { imagePlayParams(autoPlay) })
            }
        }

        /**
         * Besides the image end, this also reports a live-photo end for the same image.
         */
        private fun reportImageEnd(images: List<ImageInfo>, tracker: StoryPlaybackTracker?, storyId: String, imageReporter: PlayerStateBinding, autoPlay: State<Boolean>, index: Int) {
            images.getOrNull(index)?.let { img ->
                tracker?.trackImgEnd(img.url ?: "${storyId}_$index", index + 1, images.size, img.photoSource, { imageEndParams(autoPlay) })
                reportLivePhotoEnd(tracker, imageReporter, storyId, img, index, images.size)
            }
        }

        /**
         * The tracker receives these params through a lambda, so autoPlay is read when that lambda
         * runs, giving yes while it is true.
         */
        private fun buildPlayParams(autoPlay: State<Boolean>): Map<String, String> = mapOf("is_autoplay" to if (autoPlay.readAutoPlay()) "yes" else "no")
        private fun buildEndParams(autoPlay: State<Boolean>): Map<String, String> = mapOf("is_autoplay" to if (autoPlay.readAutoPlay()) "yes" else "no")
        private fun imagePlayParams(autoPlay: State<Boolean>): Map<String, String> = buildPlayParams(autoPlay)
        private fun imageEndParams(autoPlay: State<Boolean>): Map<String, String> = buildEndParams(autoPlay)
    }
}
