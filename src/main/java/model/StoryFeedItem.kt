package model

import com.callelor.moment.common.bean.user.BaseStory
import jies.MusicParam

data class StoryFeedItem(
    val baseStory: BaseStory,
    var progress: Float = .0f,
    val musicParam: MusicParam? = baseStory.music?.let {
        MusicParam(
            audioUrl = it.audioUrl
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
