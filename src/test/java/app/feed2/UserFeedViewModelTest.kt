/*
 * Drives a UserFeedViewModel built over a TopicCardViewModel, with a local HTTP stub answering the
 * paths each test needs. The first test checks that the list starts from the card's top stories,
 * that a load-more fetches from "aggregation/items", and that a cleaned-up story leaves both the
 * list and the card. The second test follows a creator from a separate StoryFeedCardViewModel. It
 * checks that exactly one follow request went out for that creator and that only that creator's
 * story in the list is marked as followed. Privacy agreement is set before each test.
 */
package app.feed2

import app.account.AccountHelper
import app.lazylist.TopicCardViewModel
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import app.story.StoryFeedCardViewModel
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil
import topic.widget.TopicCardEvent

/**
 * The story list opened from a topic card plays the card's stories, asks the card for more at the
 * end and drops a story that failed to play.
 */
@RunWith(RobolectricTestRunner::class)
class UserFeedViewModelTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun storyListPagesThroughItsTopicCard() {
        // Only the aggregation path is answered. It returns one more story, s2, with has_more
        // false. Every other path gets null.
        LocalServer.serve { path, _ ->
            if (path == "aggregation/items") {
                """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s2","story":{"story_id":"s2"}}],"has_more":false}}"""
            } else null
        }
        val card = TopicCardViewModel()
        val first = FeedItem(itemType = 1, itemId = "s1", story = BaseStory(storyId = "s1"))
        // The card holds s1 as its only top item and has the next cursor c1, so the list's first
        // page is just s1 and a load-more has a cursor to page from.
        card.event(TopicCardEvent.LoadItem(TopicItem(topicId = "t1", topItems = listOf(first), topItemsNextCursor = "c1")))
        val list = UserFeedViewModel(card)
        // The list fills from the card asynchronously, so the test waits before it reads the
        // state.
        awaitUntil { list.feedItemsState.value.isNotEmpty() }
        assertEquals(listOf("s1"), list.feedItemsState.value.map { it.itemId })

        // The load-more reaches the stubbed aggregation path, and the s2 it returns is appended
        // after s1.
        list.loadMoreStories(false)
        awaitUntil { list.feedItemsState.value.size == 2 }
        assertEquals(listOf("s1", "s2"), list.feedItemsState.value.map { it.itemId })

        // Cleaning up s1 has to remove it from the list and also from the card's feedItemsFlow, as
        // the final assertion checks.
        list.cleanupOrphanedParams(BaseStory(storyId = "s1"))
        awaitUntil { list.feedItemsState.value.size == 1 }
        assertEquals(listOf("s2"), list.feedItemsState.value.map { it.itemId })
        assertEquals(listOf("s2"), card.feedItemsFlow.value.map { it.itemId })
    }

    @Test
    fun followingACreatorFromTheirCardMarksTheirStoriesInTheList() {
        // Collects every follow request body, so the test can require that exactly one was sent.
        val bodies = mutableListOf<String>()
        LocalServer.serve { path, body ->
            if (path == "users/follow") {
                bodies += body
                """{"code":0,"data":{}}"""
            } else null
        }
        // A logged-in user is needed for the follow call. The finally block saves an empty
        // UserInfo so later tests do not start logged in.
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "token"))
        try {
            val story = BaseStory(storyId = "s1", creator = creator("c1"))
            val other = BaseStory(storyId = "s2", creator = creator("c2"))
            val topicCard = TopicCardViewModel()
            topicCard.event(
                TopicCardEvent.LoadItem(
                    TopicItem(topicId = "t1", topItems = listOf(story, other).map { FeedItem(itemType = 1, itemId = it.storyId, story = it) })
                )
            )
            val list = UserFeedViewModel(topicCard)
            awaitUntil { list.feedItemsState.value.size == 2 }

            // This is a separate card view model built on the same s1 story. Following from it
            // must still change the creator of s1 as held by the list.
            val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(story))
            card.onFollowClick(card.storyFeedItem, "feed")
            awaitUntil { creatorOf(list, "s1").isFollowing }

            assertTrue(creatorOf(list, "s1").isFollowing)
            assertFalse(creatorOf(list, "s2").isFollowing)
            // single() fails if no follow request or more than one was sent.
            val sent = JSONObject(bodies.single())
            assertEquals("c1", sent.getString("target_user_id"))
            assertEquals("follow", sent.getString("follow_action"))
        } finally {
            AccountHelper.saveUserInfo(UserInfo())
        }
    }

    /**
     * Builds a creator whose user id, short id and nickname all equal userId, with an empty
     * avatar.
     */
    private fun creator(userId: String) = BaseUserInfo(userId = userId, shortId = userId, nickname = userId, avatar = "")

    /**
     * Returns the creator of the list's story card with that id. first and !! throw if the card or
     * its creator is missing.
     */
    private fun creatorOf(list: UserFeedViewModel, storyId: String): BaseUserInfo =
        list.feedItemsState.value.filterIsInstance<StoryFeedCardItem>()
            .first { it.itemId == storyId }.storyFeedItem.story.creator!!
}
