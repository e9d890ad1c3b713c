package topic.widget

import app.lazylist.TopicCardViewModel
import app.model2.ItemInfo

/** Click handler of one story in a topic card's row. */
internal class StoryClickHandler(
    private val viewModel: TopicCardViewModel,
    private val feedItem: ItemInfo,
) : () -> Unit {
    override fun invoke() {
        viewModel.event(TopicCardEvent.StoryClicked(feedItem))
    }
}
