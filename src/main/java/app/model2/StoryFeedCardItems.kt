/*
 * Extension helpers move between the mixed ItemInfo feed and its story items. They pick the
 * stories out, turn a feed position into a story-only index, and wrap stories, base stories or raw
 * feed items as cards. Raw items are dispatched on type 1 for story and 2 for interactive comic.
 */
package app.model2

import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.user.BaseStory

fun ItemInfo.storyFeedItemOrNull(): StoryFeedItem? =
    (this as? StoryFeedCardItem)?.storyFeedItem

fun List<ItemInfo>.storyFeedItems(): List<StoryFeedItem> =
    mapNotNull { it.storyFeedItemOrNull() }

fun List<ItemInfo>.storyPrefetchIndexFor(playingIndex: Int): Int {
    val stories = storyFeedItems()
    if (stories.isEmpty() || playingIndex < 0) return -1

    // Map the position in the mixed feed onto the story-only list
    val currentStoryIndex = getOrNull(playingIndex).let { item ->
        val offset = take(playingIndex).count { it is StoryFeedCardItem }
        // Offset counts the stories before the position, so a non-story slot maps to the next
        // story. In [story, comic, story], index 1 gives 1, and an index past the end clamps to
        // the last story.
        if (item is StoryFeedCardItem) offset else offset.coerceAtMost(stories.lastIndex)
    }
    return currentStoryIndex.coerceIn(0, stories.lastIndex)
}

fun StoryFeedItem.toFeedCardItem(
    insertSource: ViewMode = ViewMode.NORMAL
): StoryFeedCardItem = StoryFeedCardItem(
    storyFeedItem = this,
    insertSource = insertSource
)

fun List<StoryFeedItem>.toFeedCardItems(): List<ItemInfo> =
    map { it.toFeedCardItem() }

fun BaseStory.toFeedCardItem(): StoryFeedCardItem =
    StoryFeedItem.createStoryFeedItem(this).toFeedCardItem()

fun FeedItem.toFeedCardItem(
    reqId: String? = null,
    isRec: Boolean? = null,
    insertSource: ViewMode = ViewMode.NORMAL,
): ItemInfo? = when (itemType) {
    1 -> story?.let { StoryFeedItem.createStoryFeedItem(it, reqId, isRec).toFeedCardItem(insertSource) }
    2 -> interactiveComic?.let {
        InteractiveComicFeedItem(
            interactiveComic = it,
            reqId = reqId,
            isRec = isRec,
            insertSource = insertSource
        )
    }
    else -> null
}
