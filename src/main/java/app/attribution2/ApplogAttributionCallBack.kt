/*
 * Implements AttributionCallback as a singleton. navigateToHome only logs its source.
 * navigateToStory logs the story id, adds that story as a feed card through the home view model,
 * then opens the feeds deep link. Both steps of navigateToStory are tagged share_back.
 */
package app.attribution2

import app.deeplink.jumpInnerUri
import app.deeplink2.DeepLinkUrls
import app.draft2.MainViewModelProvider
import app.home.insertFeedItems
import lacp.AppLogger
import app.model2.toFeedCardItem
import com.callelor.moment.common.bean.user.BaseStory

object ApplogAttributionCallBack : AttributionCallback {
    private const val TAG = "ApplogAttributionCallBack"
    /**
     * Only logs the source; no navigation is triggered here.
     */
    override fun navigateToHome(source: String) {
        AppLogger.logI("navigateToHome,source : $source", TAG)

    }

    override fun navigateToStory(story: BaseStory) {
        AppLogger.logI("navigateToHomeWithStory,source : share_back, story: ${story.storyId}", TAG)
        // 先写入 Feed 数据，保证首页有可展示内容。
        MainViewModelProvider.getHomeViewModel().insertFeedItems(
            listOf(story.toFeedCardItem()),
            "share_back"
        )
        // 再直接跳转到 Feeds，按 inner 协议进入。
        jumpInnerUri(DeepLinkUrls.feedsUrl(), "share_back")

    }
}
