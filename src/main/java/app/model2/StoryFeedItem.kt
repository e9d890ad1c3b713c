/*
 * Wraps a story for the feed with a mutable progress value, an optional request id and a
 * recommendation flag; the music parameter defaults to the story music's audio URL when music
 * exists.
 */
package app.model2

import com.callelor.moment.common.bean.user.BaseStory
import jies.MusicParam

data class StoryFeedItem(
    val story: BaseStory,
    var progress: Float = .0f,
    val musicParam: MusicParam? = story.music?.let {
        MusicParam(
            url = it.audioUrl
        )
    },
    val reqId: String? = null,
    val isRec: Boolean? = null,
) {
    companion object {
        fun createStoryFeedItem(
            baseStory: BaseStory,
            reqId: String? = null,
            isRec: Boolean? = null,
        ): StoryFeedItem {
            return StoryFeedItem(baseStory, reqId = reqId, isRec = isRec)
        }
    }
}
