/*
 * Adapts a StoryFeedItem into the ItemInfo feed model as item type 1, with its tag from the
 * wrapped request id and its item id from the story id.
 */
package app.model2

data class StoryFeedCardItem(
    val storyFeedItem: StoryFeedItem,
    override val insertSource: ViewMode = ViewMode.NORMAL,
) : ItemInfo {
    override val itemType: Int = 1

    override val tag: String?
        get() = storyFeedItem.reqId

    override val index: Int
        get() = itemType

    override val mode: ViewMode
        get() = insertSource

    override val source: String
        get() = ItemKeys.buildItemKey(this)

    override val itemId: String
        get() = storyFeedItem.story.storyId

}
