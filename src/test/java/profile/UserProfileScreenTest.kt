package profile

import app.account.AccountHelper
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.state.model.UserInitParam
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.texts
import testing.awaitOrFail
import testing.stackAfter

/** Opening another user's profile shows that user, asked of the server by their id, not the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class UserProfileScreenTest {

    @Test
    fun openedProfileShowsThatUser() {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "users/profile" -> """{"code":0,"data":{"user_id":"u2","nickname":"Bob"}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        stackAfter { it == listOf("feed") }

        GlobalContext.get().get<NavigatorDispatcher>().emit(NavigationEvent.NavigateToUserProfile(UserInitParam("feed", "u2")))

        assertEquals("user_profile", stackAfter { it.lastOrNull() == "user_profile" }.last())
        awaitOrFail { "Bob" in texts(activity) }
        val profileQueries = LocalServer.queries.filter { it.startsWith("users/profile?") || it.startsWith("user/items?") }
        assertTrue(profileQueries.toString(), profileQueries.isNotEmpty() && profileQueries.all { "u2" in it })
    }
}
