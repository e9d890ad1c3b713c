/*
 * Holds the start values for one feed entry, whose data may take one of four shapes, each tagged
 * by a DetailType. resolveIdentity turns any matching pair of type and data into one
 * FeedItemIdentity, and returns null when the two do not match. The four companion factories each
 * fix the type to the data class they accept, so their output always matches. Building the class
 * directly allows any mix of type and data. The comment and refer values pass through unchanged.
 */
package app.state.model

import app.comment.CommentInitParam
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.navigation3.BaseInitParam
import com.callelor.moment.common.bean.user.BaseStory

/**
 * 单信息流页面初始化参数。
 */
data class SingleFeedInitParam(
    override val source: String,
    val type: DetailType,
    val data: Any,
    val commentInitParam: CommentInitParam? = null,
    val referGroupId: String? = null,
    val referReqId: String? = null
) : BaseInitParam(source) {

    /**
     * 根据参数类型和数据形态解析出统一的 feed 条目标识。
     */
    fun resolveIdentity(): FeedItemIdentity? {
        // Each branch needs both the type tag and a runtime check on data, and the smart cast
        // after is lets data be read as that class. For example, STORY_ID paired with an ItemInfo
        // falls through to null.
        return when {
            type == DetailType.FEED_ITEM_ID && data is FeedItemIdentity -> data
            // An ItemInfo's index becomes itemType. A questionSheetId is only found when the item
            // is a StoryFeedCardItem and every link in the chain is non-null; otherwise it stays
            // null.
            type == DetailType.FEED_ITEM_DETAIL && data is ItemInfo -> {
                FeedItemIdentity(
                    itemType = data.index,
                    itemId = data.itemId,
                    questionSheetId = (data as? StoryFeedCardItem)
                        ?.storyFeedItem
                        ?.story
                        ?.copyData
                        ?.questionSheetId
                )
            }
            // Story ids and full stories are both given itemType 1, and the bare id form carries
            // no questionSheetId.
            type == DetailType.STORY_ID && data is String -> FeedItemIdentity(itemType = 1, itemId = data)
            type == DetailType.STORY_DETAIL && data is BaseStory -> {
                FeedItemIdentity(
                    itemType = 1,
                    itemId = data.storyId,
                    questionSheetId = data.copyData?.questionSheetId
                )
            }
            else -> null
        }
    }

    /**
     * Each factory pairs a DetailType with its matching data class, so params built here never
     * fall into the null branch of resolveIdentity.
     */
    companion object {
        /**
         * Pairs FEED_ITEM_ID with an identity that is already built, so resolveIdentity returns it
         * as given.
         */
        fun fromFeedItemId(
            source: String,
            identity: FeedItemIdentity,
            commentInitParam: CommentInitParam? = null,
            referGroupId: String? = null,
            referReqId: String? = null
        ): SingleFeedInitParam {
            return SingleFeedInitParam(
                source = source,
                type = DetailType.FEED_ITEM_ID,
                data = identity,
                commentInitParam = commentInitParam,
                referGroupId = referGroupId,
                referReqId = referReqId
            )
        }

        fun fromFeedItemDetail(
            source: String,
            feedItem: ItemInfo,
            commentInitParam: CommentInitParam? = null,
            referGroupId: String? = null,
            referReqId: String? = null
        ): SingleFeedInitParam {
            return SingleFeedInitParam(
                source = source,
                type = DetailType.FEED_ITEM_DETAIL,
                data = feedItem,
                commentInitParam = commentInitParam,
                referGroupId = referGroupId,
                referReqId = referReqId
            )
        }

        /**
         * Pairs STORY_ID with a plain id string, which resolveIdentity wraps with itemType 1.
         */
        fun fromStoryId(
            source: String,
            storyId: String,
            commentInitParam: CommentInitParam? = null,
            referGroupId: String? = null,
            referReqId: String? = null
        ): SingleFeedInitParam {
            return SingleFeedInitParam(
                source = source,
                type = DetailType.STORY_ID,
                data = storyId,
                commentInitParam = commentInitParam,
                referGroupId = referGroupId,
                referReqId = referReqId
            )
        }

        fun fromStoryDetail(
            source: String,
            baseStory: BaseStory,
            commentInitParam: CommentInitParam? = null,
            referGroupId: String? = null,
            referReqId: String? = null
        ): SingleFeedInitParam {
            return SingleFeedInitParam(
                source = source,
                type = DetailType.STORY_DETAIL,
                data = baseStory,
                commentInitParam = commentInitParam,
                referGroupId = referGroupId,
                referReqId = referReqId
            )
        }
    }
}
