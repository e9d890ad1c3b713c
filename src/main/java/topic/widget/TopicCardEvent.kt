package topic.widget

import app.model2.ItemInfo
import com.callelor.moment.common.bean.topic.TopicItem

/** What the topic card tells its view model. */
sealed interface TopicCardEvent {
    /** The card shows [topicItem]; its top items fill the row. */
    data class LoadItem(val topicItem: TopicItem) : TopicCardEvent

    /** The card entered composition. */
    data object ViewAppeared : TopicCardEvent

    /** A story of the row was tapped. */
    data class StoryClicked(val feedItem: ItemInfo) : TopicCardEvent
}
