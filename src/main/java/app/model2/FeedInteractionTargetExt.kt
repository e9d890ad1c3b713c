/*
 * Converts story and comic feed items into one FeedInteractionTarget shape. Story items use
 * itemType 1 and take their fields from the nested story. Comic items use itemType 2, take no
 * templateId, and get reqId and isRec only from the caller.
 */
package app.model2

import com.callelor.moment.common.bean.feed.InteractiveComicItem

/**
 * Optional nested fields (creator, copyData) turn into null instead of failing.
 */
fun StoryFeedItem.toFeedInteractionTarget(): FeedInteractionTarget {
    return FeedInteractionTarget(
        itemType = 1,
        itemId = story.storyId,
        creatorUserId = story.creator?.userId,
        reqId = reqId,
        isRec = isRec,
        groupType = story.projectType,
        templateId = story.copyData?.templateId,
        projectId = story.projectId,
        liked = story.liked,
        likes = story.likes,
        shares = story.shares,
        comments = story.comments,
        visibleType = story.visibleType,
    )
}

/**
 * reqId and isRec default to null when the caller passes nothing.
 */
fun InteractiveComicItem.toFeedInteractionTarget(
    reqId: String? = null,
    isRec: Boolean? = null
): FeedInteractionTarget{
    return FeedInteractionTarget(
        itemType = 2,
        itemId = contentId,
        creatorUserId = creator?.userId,
        reqId = reqId,
        isRec = isRec,
        groupType = projectType,
        templateId = null,
        projectId = projectId,
        liked = liked,
        likes = likes,
        shares = shares,
        comments = comments,
        visibleType = visibleType,
    )
}
