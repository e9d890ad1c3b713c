/*
 * Adapts an interactive comic into the ItemInfo feed model as item type 2, taking its item id from
 * the comic's content id and its key from ItemKeys.
 */
package app.model2

import com.callelor.moment.common.bean.feed.InteractiveComicItem

data class InteractiveComicFeedItem(
    val interactiveComic: InteractiveComicItem,
    val reqId: String? = null,
    val isRec : Boolean? = null,
    override val insertSource: ViewMode = ViewMode.NORMAL,
) : ItemInfo {
    override val itemType: Int = 2
    override val tag: String?
        get() = reqId
    /**
     * Returns the type rather than a position, so every comic entry reports 2.
     */
    override val index: Int
        get() = itemType
    override val mode: ViewMode
        get() = insertSource

    override val source: String
        get() = ItemKeys.buildItemKey(this)

    override val itemId: String
        get() = interactiveComic.contentId
}
