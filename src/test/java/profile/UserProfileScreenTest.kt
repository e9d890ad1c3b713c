/*
 * Two tests of another user's profile. The first goes through MainActivity and navigation, signed
 * in as u1, and checks that every profile and items query names u2. The second drives
 * UserProfileViewModel directly. It holds back the first profile reply with a latch while a second
 * user is opened, then releases it, and checks that the late reply doesn't replace the second
 * user's profile.
 */
package profile

import app.navigation2.NavigationEvent
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.texts
import testing.awaitOrFail
import testing.awaitUntil
import testing.stackAfter
import testing.openApp
import testing.navigate

/** Opening another user's profile shows that user, asked of the server by their id, not the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class UserProfileScreenTest {

    @Test
    fun openedProfileShowsThatUser() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u2","nickname":"Bob"}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }

        navigate(NavigationEvent.NavigateToUserProfile(UserInitParam("feed", "u2")))

        // stackAfter waits until user_profile is on top of the navigation stack.
        assertEquals("user_profile", stackAfter { it.lastOrNull() == "user_profile" }.last())
        awaitOrFail { "Bob" in texts(activity) }
        // LocalServer.queries keeps "path?query"; only the two profile paths are kept.
        val profileQueries = LocalServer.queries.filter { it.startsWith("users/profile?") || it.startsWith("user/items?") }
        // isNotEmpty is needed because all() holds on an empty list.
        assertTrue(profileQueries.toString(), profileQueries.isNotEmpty() && profileQueries.all { "u2" in it })
    }

    @Test
    fun aProfileOpenedForAnotherUserKeepsThatUser() {
        // The first user's profile answers late, after the second user's page has loaded.
        val firstProfileAnswers = CountDownLatch(1)
        // Counts profile requests: the first one gets the held-back Bob reply, and later ones get
        // Carol.
        val profiles = AtomicInteger()
        LocalServer.serve { path, _ ->
            when (path) {
                "users/profile" -> if (profiles.incrementAndGet() == 1) {
                    // Blocks this server thread for up to 10 s, until the test counts the latch
                    // down.
                    firstProfileAnswers.await(10, TimeUnit.SECONDS)
                    """{"code":0,"data":{"user_id":"u2","nickname":"Bob"}}"""
                } else """{"code":0,"data":{"user_id":"u3","nickname":"Carol"}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }
        // openApp isn't used here, so the privacy agreement is set directly.
        ConfigHelper.setPrivacyAgree()
        val viewModel = UserProfileViewModel()
        // The same view model is initialized again for each user; the callbacks do nothing.
        fun open(userId: String) = viewModel.initialize(
            ProfileOwnerType.TYPY_OTHER, userId, { _, _ -> }, {}, {}, { _, _ -> }, {}, {}, { _, _ -> }, null,
        )

        open("u2")
        // The first request has reached the server and is now blocked at the latch.
        awaitOrFail { profiles.get() == 1 }
        open("u3")
        awaitOrFail { viewModel.userProfile.value?.nickname == "Carol" }
        firstProfileAnswers.countDown()
        // Gives the late Bob reply up to 20 rounds to land; the result is ignored, since running
        // out with Carol still shown is the expected outcome.
        awaitUntil(tries = 20) { viewModel.userProfile.value?.nickname != "Carol" }

        assertEquals("Carol", viewModel.userProfile.value?.nickname)
    }
}
