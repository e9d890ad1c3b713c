/*
 * Loads one feed item's detail and reduces it to a StoryResult that holds only the story. A
 * successful detail with no story becomes an error carrying the common network error text and no
 * code. A failed detail keeps both its message and its error code.
 */
package miio

import drawable.CommonStrings

/**
 * 故事获取器
 */
class StoryFetcher {
    private val feedItemDetailUseCase: GetFeedItemDetailUseCase by lazy {
        GetFeedItemDetailUseCase()
    }

    suspend fun fetchStory(feedId: String, questionSheetId: String?): StoryResult {
        val result = feedItemDetailUseCase.fetchFeedItemDetail(
            1,
            feedId,
            questionSheetId
        )
        return when (result) {
            is DetailResult.Success -> {
                val story = result.feedItem.story
                if (story != null) {
                    StoryResult.Success(story)
                }
                else {
                    StoryResult.Error(CommonStrings.networkErrorText)
                }
            }
            is DetailResult.Error -> {
                StoryResult.Error(result.message, result.errorCode)
            }
        }
    }
    
    companion object {
        const val ERROR_CODE_FRIENDS_ONLY = 2202
        const val ERROR_CODE_USER_BLOCKED = 2201
        const val ERROR_CODE_DELETED =      13
    }
}
