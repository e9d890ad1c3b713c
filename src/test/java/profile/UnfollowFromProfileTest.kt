/*
 * Opens the profile of a user the server reports as followed, with 7 followers, and records each
 * follow request body. The first tap on the followed button opens a confirmation, which the test
 * closes by keeping the follow, and nothing may be sent. The second tap is confirmed: the button
 * must then read the follow label, the count must drop to 6, and exactly one unfollow body must
 * have been sent.
 */
package profile

import app.navigation2.NavigationEvent
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.texts

/** On a followed user's profile the follow button asks first; only a confirmed unfollow is sent and shown. */
@RunWith(RobolectricTestRunner::class)
class UnfollowFromProfileTest {

    @Test
    fun unfollowIsConfirmedFirst() {
        val followBodies = CopyOnWriteArrayList<String>()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, body ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u2","nickname":"Bob","is_following":true,"follower_count":7}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                "users/follow" -> { followBodies += body; """{"code":0,"data":{}}""" }
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToUserProfile(UserInitParam("feed", "u2")))
        // Waits for both the followed label and the follower count from the profile reply.
        awaitOrFail { "Follow already" in texts(activity) && "7" in texts(activity) }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        click(activity, "Follow already")
        awaitOrFail { "Notification cancel follow" in texts(activity) }
        // Keeping the follow closes the dialog without a request, which the assertion below checks
        // once it is gone.
        click(activity, "Notification keep following")
        awaitOrFail { "Notification cancel follow" !in texts(activity) }
        assertTrue(followBodies.isEmpty())

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        click(activity, "Follow already")
        awaitOrFail { "Notification cancel follow action" in texts(activity) }
        click(activity, "Notification cancel follow action")
        // The count going from 7 to 6 shows that the confirmed unfollow reached the screen.
        awaitOrFail { "Follow action" in texts(activity) && "6" in texts(activity) }
        // One body in all: the kept follow sent none, and the confirmed one sent one.
        assertEquals(1, followBodies.size)
        assertTrue(followBodies.single(), followBodies.single().contains("\"follow_action\":\"unfollow\""))
    }
}
