/*
 * Turns feed events into calls on FeedViewActions: a story card opens its story, and like or
 * comment changes for type 1 look up the story by id in actions.likeState and pass an updated copy
 * to openStory. Other type values, and ids with no match, do nothing. removeStory passes the
 * matching story to showStory.
 */
package app.state.model

import app.model2.ItemInfo
import app.model2.StoryFeedCardItem

object StoryUpdater {
    /**
     * Items that are not a StoryFeedCardItem are skipped.
     */
    fun addFeedStory(actions: FeedViewActions, feedItem: ItemInfo) {
        if (feedItem is StoryFeedCardItem) {
            actions.openStory(feedItem.storyFeedItem.story)
        }
    }

    fun setLikes(actions: FeedViewActions, type: Int, itemId: String, liked: Boolean) {
        updateLikes(actions, type, itemId, liked)
    }

    fun setStoryCount(actions: FeedViewActions, type: Int, itemId: String, count: Int) {
        updateStoryCount(actions, type, itemId, count)
    }

    private fun updateLikes(actions: FeedViewActions, type: Int, itemId: String, liked: Boolean) {
        when (type) {
            1 -> {
                val story = actions.likeState.value.find { it.storyId == itemId }
                if (story != null) {
                    // Unliking never goes below zero: likes 0 with liked false stays 0, while
                    // likes 5 with liked true becomes 6.
                    val nextLikeCount = if (liked) story.likes + 1 else (story.likes - 1).coerceAtLeast(0)
                    actions.openStory(story.copy(likes = nextLikeCount, liked = liked))
                }
            }
        }
    }

    private fun updateStoryCount(actions: FeedViewActions, type: Int, itemId: String, count: Int) {
        when (type) {
            1 -> {
                val story = actions.likeState.value.find { it.storyId == itemId }
                if (story != null) {
                    // Only comments is replaced; likes and liked keep their values.
                    actions.openStory(story.copy(comments = count))
                }
            }
        }
    }

    fun clearStories(actions: FeedViewActions) {
    }

    /**
     * Only type 1 is handled, and the found story goes to showStory unchanged.
     */
    fun removeStory(actions: FeedViewActions, type: Int, itemId: String) {
        when (type) {
            1 -> {
                val story = actions.likeState.value.find { it.storyId == itemId }
                if (story != null) {
                    actions.showStory(story)
                }
            }
        }
    }
}
