package profile

import app.navigation2.NavigationEvent
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.texts
import testing.awaitOrFail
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

        assertEquals("user_profile", stackAfter { it.lastOrNull() == "user_profile" }.last())
        awaitOrFail { "Bob" in texts(activity) }
        val profileQueries = LocalServer.queries.filter { it.startsWith("users/profile?") || it.startsWith("user/items?") }
        assertTrue(profileQueries.toString(), profileQueries.isNotEmpty() && profileQueries.all { "u2" in it })
    }
}
