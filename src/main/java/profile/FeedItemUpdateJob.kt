/*
 * Puts a comic item at the head of the view model's feed list and drops entries that share its
 * source.
 */
package profile

import com.callelor.moment.common.bean.feed.InteractiveComicItem
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo

/**
 * Feed 条目更新作业
 */
internal class FeedItemUpdateJob(
    private val viewModel: UserProfileViewModel,
    private val comicItem: InteractiveComicItem
) {
    fun run() {
        viewModel.updateFeedItems { prependDistinct(comicItem, it) }
    }

    companion object {
        /**
         * distinctBy keeps the first match, so the new item wins, and later duplicates already in
         * source are removed as well.
         */
        fun prependDistinct(
            comicItem: InteractiveComicItem,
            source: List<ItemInfo>
        ): List<ItemInfo> =
            (listOf<ItemInfo>(InteractiveComicFeedItem(comicItem)) + source)
                .distinctBy { it.source }
    }
}
