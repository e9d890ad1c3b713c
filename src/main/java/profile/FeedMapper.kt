/*
 * Turns a feed response into a UserItemsPage and also tests whether a character may appear in a
 * name. toFeedPage walks the response items in order, keeps stories and interactive comics whose
 * payload is present, and tags each kept item with the response's reqId and isRec. isNameChar is a
 * pure range check that shares no state with the mapping.
 */
package profile

import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import app.profile.UserItemsPage
import com.callelor.moment.common.bean.feed.GetFeedResponse

/**
 * Feed response mapper and name-character filter.
 */
object FeedMapper {

    private const val ONLY_HEADER_SIZE = 1

    // CJK ideographs, ASCII letters, digits and punctuation, CJK punctuation, dashes and quotes
    fun isNameChar(c: Char): Boolean {
        // Each range includes its lower bound and excludes its upper bound. Together, the ASCII
        // ranges cover every code from '!' (33) through '~' (126), so a space or a control
        // character fails.
        return (c >= '一' && c < 0xa000.toChar()) ||
                (c >= '0' && c < ':') ||
                (c >= 'A' && c < '[') ||
                (c >= 'a' && c < '{') ||
                (c >= '、' && c < '〾') ||
                (c >= '!' && c < '0') ||
                (c >= ':' && c < 'A') ||
                (c >= '[' && c < 'a') ||
                (c >= '{' && c < 127.toChar()) ||
                (c >= '‐' && c < '‖') ||
                (c >= '‘' && c < '‚') ||
                (c >= '“' && c < '„')
    }

    // Item type 1 is a story, 2 an interactive comic; other types are dropped.
    fun toFeedPage(response: GetFeedResponse, page: Int): UserItemsPage {
        // mapNotNull keeps the response order and removes every null the when block yields.
        val items = response.items.mapNotNull { baseFeedItem ->
            when (baseFeedItem.itemType) {
                1 -> {
                    val storyItemData = baseFeedItem.story
                    // A type-1 item without a story payload is skipped instead of failing.
                    if (storyItemData == null) return@mapNotNull null
                    val storyItem = StoryFeedItem.createStoryFeedItem(storyItemData, response.reqId, response.isRec)
                    StoryFeedCardItem(storyFeedItem = storyItem)
                }
                2 -> {
                    val comicData = baseFeedItem.interactiveComic
                    if (comicData == null) return@mapNotNull null
                    InteractiveComicFeedItem(interactiveComic = comicData, reqId = response.reqId, isRec = response.isRec)
                }
                else -> null
            }
        }
        // hasMore comes straight from the response, not from the kept items, so a page whose items
        // were all dropped can still report more.
        return UserItemsPage(feedItems = items, hasMore = response.hasMore, page = page)
    }

    const val OC_LAYER_Z_INDEX = 1.0f
    const val OC_LAYER_Z_INDEX_PROGRESS_THRESHOLD = 0.98f
}
