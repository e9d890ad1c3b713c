package app.prefetch

import app.layout.measure.ImagePrefetchItem
import app.layout.measure.PrefetchItem
import app.model2.StoryFeedItem
import com.callelor.moment.common.upload.OssUrlUtils

/**
 * 从 startIndex 开始产生优先级排序的 [PrefetchItem] 任务
 *
 * ## 优先级顺序:
 * 1. **当前 story 第 1、2 页**
 * 2. **后续 story 首页图片**: 仅在 [checkImageDiskCached] 命中磁盘缓存时产出, 未命中跳过
 * 3. **当前 story 第 3 页起的其余页**
 * 4. **后续 story 全部页**: 首页附带所属 story 项并标记为首页
 */
internal fun StoryPrefetcher.loadSequence(startIndex: Int, stories: List<StoryFeedItem>): Sequence<PrefetchItem> = sequence {
    // The sequence is lazy, and an out-of-range startIndex makes it empty.
    val curr = stories.getOrNull(startIndex) ?: return@sequence
    val currStoryId = curr.story.storyId
    val currStatus = curr.story.dynamicStatus
    val currPages = curr.story.pages

    // 1. 当前 story 第 1、2 页
    for (i in 1 until 3) {
        // Page 0 of the current story is never yielded, and missing pages are skipped.
        val page = currPages.getOrNull(i) ?: continue
        yieldPageResources(currStoryId, i, page, currStatus)
    }

    // 2. 后续 story 首页图片
    //    未命中磁盘缓存则跳过
    for (i in (startIndex + 1)..stories.lastIndex) {
        val page0 = stories[i].story.pages.firstOrNull() ?: continue
        val url = page0.image.url ?: continue
        val downloadUrl = OssUrlUtils.toDownloadUrl(url) ?: continue
        // Only disk-cache hits produce an item, keyed as type "image" on page 0.
        val diskResource = checkImageDiskCached(downloadUrl) ?: continue
        yield(ImagePrefetchItem(
            PrefetchTaskKey(stories[i].story.storyId, "image", 0),
            diskResource,
        ))
    }

    // 3. 当前 story 第 3 页起的其余页
    for (i in 3 until currPages.size) {
        // With three or fewer pages, this range is empty.
        yieldPageResources(currStoryId, i, currPages[i], currStatus)
    }

    // 4. 后续 story 全部页
    for (i in (startIndex + 1)..stories.lastIndex) {
        val storyItem = stories[i]
        val storyId = storyItem.story.storyId
        val status = storyItem.story.dynamicStatus
        for (pi in storyItem.story.pages.indices) {
            // Only page 0 carries its story item and the first-page flag.
            val preloadItemForPage = if (pi == 0) storyItem else null
            val isFirstPage = pi == 0
            yieldPageResources(
                storyId,
                pi,
                storyItem.story.pages[pi],
                status,
                preloadItemForPage,
                isFirstPage,
            )
        }
    }
}
