/*
 * Loads the story detail with type 2 and either refreshes the view model or handles the error.
 */
package app.fenbelix

import miio.DetailResult as FeedItemDetailResult
import miio.StoryValidator
import app.model2.InteractiveComicFeedItem
import app.model2.toFeedCardItem
import app.toast.ToastUtils2

internal suspend fun FenbeLixViewModel2.fetchFeedDetail(storyId: String) {
    when (val response = getFeedItemDetailUseCase.fetchFeedItemDetail(2, storyId)) {
        is FeedItemDetailResult.Success -> {
            (response.feedItem.toFeedCardItem(
                reqId = response.reqId,
                isRec = response.isRec
            ) as? InteractiveComicFeedItem)?.let { comicItem ->
                updateFromComic(comicItem.interactiveComic)
                // False marks a successful fetch; the invalid-story branch passes true.
                followResultCallback?.invoke(comicItem to false)
            }
        }

        is FeedItemDetailResult.Error -> {
            if (response.errorCode != null && StoryValidator.isStoryInvalid(response.errorCode)) {
                // The callback gets the current comic, request id and rec flag rebuilt into an
                // item, not server data.
                followResultCallback?.invoke(InteractiveComicFeedItem(comicItem, requestId, isRecFeed) to true)
                ToastUtils2.shortToast(response.message)
            } else if (response.errorCode == 2202) {
                commentsMutable.value = 0
                likesMutable.value = 0
                sharesMutable.value = 0
                followedMutable.value = true
            }
        }
    }
}
