package friends

import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail
import testing.stackAfter

/** Opening the friends tab shows the friends' works from the server. */
@RunWith(RobolectricTestRunner::class)
class FriendsScreenTest {

    @Test
    fun friendsTabLoadsTheFriendsFeed() {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "feed/friends" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1"}},{"item_type":1,"item_id":"s2","story":{"story_id":"s2"}}]}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        stackAfter { it == listOf("feed") }

        GlobalContext.get().get<NavigatorDispatcher>().emit(NavigationEvent.NavigateToFriends("bottom_tab_click"))

        assertEquals("friends", stackAfter { it.lastOrNull() == "friends" }.last())
        val viewModel = MainViewModelProvider.getFriendsViewModel()
        awaitOrFail { viewModel.feedItems.value.size == 2 }
        assertEquals(1, LocalServer.queries.count { it.startsWith("feed/friends?") })
    }
}
