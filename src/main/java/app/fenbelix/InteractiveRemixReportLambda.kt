package app.fenbelix

import com.callelor.moment.common.bean.feed.FenbeLixRemixData
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedConfig
import app.model2.FeedSource
import kotlinx.coroutines.CoroutineScope
import my.FenbeLixRemixViewModel

/**
 * Passes the remix data of the card to the presenter.
 */
suspend fun CoroutineScope.reportRemixSync(
    reporter: FenbeLixRemixViewModel,
    feedItem: InteractiveComicFeedItem,
    remixData: FenbeLixRemixData,
    source: String,
    enabled: Boolean,
    flag: Boolean,
    config: StoryFeedConfig
) {
    // lambda: delegate remix sync; the last flag is whether the source is not HOME
    reporter.syncSource(feedItem.interactiveComic.contentId, remixData, source, enabled && flag, config.source != FeedSource.HOME)
}
