/*
 * Tests StoryFeedCardViewModel's like, delete and detail-refresh paths against a stubbed server.
 * Before each test a user is saved, and a coroutine on an Unconfined scope collects every
 * AppEvents event into a list. After each test that collection is cancelled and an empty UserInfo
 * is saved. Cards are built from a BaseStory through StoryFeedItem.createStoryFeedItem. Results
 * are read from the card's state flows, the events list, toasts and the stub's request log.
 */
package app.story

import app.account.AccountHelper
import app.event2.AppEvents
import app.event2.ItemEvent
import app.model2.ClickType
import app.model2.FeedSource
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.player.callback.PlayerCallback
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.LocalServer
import testing.awaitUntil

/** A signed-in user likes the story of a feed card. */
@RunWith(RobolectricTestRunner::class)
class StoryFeedCardViewModelTest {
    /**
     * Unconfined runs each collector in the calling thread up to its first suspension, so
     * collection is under way before the test acts.
     */
    private val listening = CoroutineScope(Dispatchers.Unconfined)
    /**
     * The collector writes this list while the test polls it, so a copy-on-write list is used.
     */
    private val events = CopyOnWriteArrayList<Any>()

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        listening.launch { AppEvents.events.collect { events += it } }
    }

    @After
    fun signOut() {
        listening.cancel()
        // Saving an empty UserInfo signs the user out, so the next test starts from its own
        // signIn.
        AccountHelper.saveUserInfo(UserInfo())
    }

    @Test
    fun likeIsSentAndAnnouncedOnceTheServerAgrees() {
        val bodies = CopyOnWriteArrayList<String>()
        LocalServer.serve { path, body ->
            if (path == "item/like") {
                bodies += body
                """{"code":0,"data":{}}"""
            } else null
        }
        val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1", likes = 2)))

        card.onLikeClick("feed", "feed", "feed", ClickType.DOUBLE_CLICK)
        awaitUntil { events.any { it is ItemEvent.LikeChanged } }

        // The event is compared whole. single() also fails if the like was announced more than
        // once.
        assertEquals(ItemEvent.LikeChanged(1, "s1", true), events.filterIsInstance<ItemEvent.LikeChanged>().single())
        assertTrue(card.isLiked.value)
        assertEquals(3, card.likeCount.value)
        // The posted body is parsed as JSON, so the story id and like = true are checked
        // regardless of field order.
        val sent = JSONObject(bodies.single())
        assertEquals("s1", sent.getString("item_id"))
        assertTrue(sent.getBoolean("like"))
    }

    @Test
    fun refusedLikeIsRolledBackWithTheServerMessage() {
        // The refusal is code 500 with msg "too fast". The checks expect that msg as the toast and
        // the card back at its starting 2 likes, unliked.
        LocalServer.serve { path, _ -> if (path == "item/like") """{"code":500,"msg":"too fast"}""" else null }
        val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1", likes = 2)))

        card.onLikeClick("feed", "feed", "feed", ClickType.SINGLE_CLICK)
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("too fast", ShadowToast.getTextOfLatestToast())
        assertFalse(card.isLiked.value)
        assertEquals(2, card.likeCount.value)
        assertTrue(events.none { it is ItemEvent.LikeChanged })
    }

    @Test
    fun signedOutLikeOpensTheLoginAndLikesOnceSignedIn() {
        LocalServer.serve { path, _ -> if (path == "item/like") """{"code":0,"data":{}}""" else null }
        AccountHelper.saveUserInfo(UserInfo())
        // Login navigations are collected from the NavigatorDispatcher held by Koin on the same
        // scope, so signOut's cancel stops this collection too.
        val logins = CopyOnWriteArrayList<NavigationEvent.NavigateToLogin>()
        listening.launch {
            GlobalContext.get().get<NavigatorDispatcher>().actions.collect { if (it is NavigationEvent.NavigateToLogin) logins += it }
        }
        val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1", likes = 2)))

        card.onLikeClick("feed", "feed", "feed_login", ClickType.SINGLE_CLICK)
        awaitUntil { logins.isNotEmpty() }
        val login = logins.single().initParam
        assertEquals("like", login.loginEntrance)
        // The like must not be sent while signed out; it waits for the login callback.
        assertTrue(LocalServer.requests.none { it == "item/like" })

        // The user is saved before onLoginComplete is called, so the retried like runs as a
        // signed-in user.
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        login.onLoginComplete!!(true, false)
        awaitUntil { events.any { it is ItemEvent.LikeChanged } }
        assertTrue(card.isLiked.value)
        assertEquals(3, card.likeCount.value)
    }

    @Test
    fun deletedStoryIsReportedToTheFeedOnceTheServerDeletedIt() {
        LocalServer.serve { path, _ -> if (path == "item") """{"code":0,"data":{}}""" else null }
        val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1")))
        val removed = mutableListOf<Pair<Int, String>>()
        // Only onPlaybackError records anything. The deletion is expected to reach the feed
        // through it as code 1 with the story id.
        card.bindCallbacks(object : PlayerCallback {
            override fun onPlaybackError(code: Int, message: String) { removed += code to message }
            override fun onPlaybackStateChanged(param: UserInitParam) = Unit
            override fun onPlaybackResult(code: Int, message: String, flag: Boolean) = Unit
            override fun onPlaybackStarted() = Unit
            override fun onProgressUpdate(position: Int, total: Int, message: String) = Unit
            override fun onPlaybackWarning(code: Int, message: String) = Unit
            override fun isPlaybackReady() = true
        }, null, null, null, FeedSource.HOME, null) {}

        // deleteStory runs to its end, then the main looper is idled so that posted main-thread
        // work, such as the toast, runs before the checks.
        runBlocking { card.deleteStory() }
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(1 to "s1"), removed)
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(1, LocalServer.requests.count { it == "item" })
    }

    @Test
    fun visibleCardTakesTheServersCountsForItsStory() {
        LocalServer.serve { path, _ ->
            if (path == "item/detail") {
                """{"code":0,"data":{"item":{"item_type":1,"item_id":"s1","story":{"story_id":"s1","likes":9,"comments":4,"liked":true}}}}"""
            } else null
        }
        val card = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1", likes = 2)))
        val refreshed = mutableListOf<Pair<Any?, Boolean>>()
        // The third callback collects what the card reports to its feed after a refresh: a pair of
        // an item and a flag. The flag is false here and true for the removed story in the next
        // test.
        card.bindCallbacks(null, null, { refreshed += it }, null, FeedSource.HOME, null) {}
        card.pendingLoginFlag = true

        runBlocking { card.refreshFeedItemDetail() }

        assertEquals(9, card.likeCount.value)
        assertEquals(4, card.commentCount.value)
        assertTrue(card.isLiked.value)
        assertEquals("s1", ((refreshed.single().first) as StoryFeedCardItem).storyFeedItem.story.storyId)
        assertFalse(refreshed.single().second)
    }

    @Test
    fun removedStoryIsDroppedAndAHiddenOneLosesItsCounts() {
        LocalServer.serve { path, _ ->
            when {
                path != "item/detail" -> null
                // The stub tells the two cards' detail calls apart by the logged item/detail
                // count. The first call gets 2201 and later ones get 2202.
                LocalServer.requests.count { it == path } == 1 -> """{"code":2201,"msg":"story removed"}"""
                else -> """{"code":2202,"msg":"story hidden"}"""
            }
        }
        val removed = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s1", likes = 2)))
        val refreshed = mutableListOf<Pair<Any?, Boolean>>()
        removed.bindCallbacks(null, null, { refreshed += it }, null, FeedSource.HOME, null) {}
        removed.pendingLoginFlag = true
        runBlocking { removed.refreshFeedItemDetail() }

        assertTrue(refreshed.single().second)
        assertEquals("story removed", ShadowToast.getTextOfLatestToast())

        // The hidden card binds no callbacks. Its result shows in flagStateFlow and in counts
        // reset to 0 from 2 likes and 3 comments.
        val hidden = StoryFeedCardViewModel(StoryFeedItem.createStoryFeedItem(BaseStory(storyId = "s2", likes = 2, comments = 3)))
        hidden.pendingLoginFlag = true
        runBlocking { hidden.refreshFeedItemDetail() }

        assertTrue(hidden.flagStateFlow.value)
        assertEquals(0, hidden.likeCount.value)
        assertEquals(0, hidden.commentCount.value)
    }
}
