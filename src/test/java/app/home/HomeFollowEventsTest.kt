/*
 * Checks that HomeViewModel reacts to a FollowingStatusChanged event sent through AppEvents. The
 * feed is seeded with three stories from two creators. Unfollowing u1 must drop u1's story of
 * visible type 2, keep u1's type 1 story with its following flag cleared, and leave u2's story
 * untouched.
 */
package app.home

import app.event2.AppEvents
import app.event2.FollowEvent
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.BaseUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The home feed follows unfollows made anywhere in the app: it clears the flag and drops friends-only stories. */
@RunWith(RobolectricTestRunner::class)
class HomeFollowEventsTest {

    /**
     * Every creator starts as followed, so a false flag after the event can only come from the
     * event's handling.
     */
    private fun story(id: String, creator: String, visibleType: Int) = StoryFeedCardItem(
        StoryFeedItem(
            BaseStory(
                creator = BaseUserInfo(userId = creator, shortId = creator, nickname = creator, avatar = "", isFollowing = true),
                storyId = id,
                visibleType = visibleType,
            )
        )
    )

    @Test
    fun unfollowClearsTheCreatorsFlagAndDropsTheirFriendsOnlyStories() {
        val home = HomeViewModel()
        home.mutableFeedItems.value = listOf(story("s1", "u1", 1), story("s2", "u1", 2), story("s3", "u2", 2))

        AppEvents.emit(FollowEvent.FollowingStatusChanged("u1", false))
        // Drains the main looper so the handling of the emitted event has run before the feed is
        // read.
        ShadowLooper.idleMainLooper()

        val stories = home.feedItems.value.filterIsInstance<StoryFeedCardItem>().map { it.storyFeedItem.story }
        assertEquals(listOf("s1", "s3"), stories.map { it.storyId })
        assertEquals(listOf(false, true), stories.map { it.creator?.isFollowing })
    }
}
