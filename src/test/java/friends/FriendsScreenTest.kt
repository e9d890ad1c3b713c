package friends

import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.stackAfter
import testing.openApp
import testing.navigate

/** Opening the friends tab shows the friends' works from the server. */
@RunWith(RobolectricTestRunner::class)
class FriendsScreenTest {

    @Test
    fun friendsTabLoadsTheFriendsFeed() {
        openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            if (path == "feed/friends") {
                """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1"}},{"item_type":1,"item_id":"s2","story":{"story_id":"s2"}}]}}"""
            } else null
        }

        navigate(NavigationEvent.NavigateToFriends("bottom_tab_click"))

        assertEquals("friends", stackAfter { it.lastOrNull() == "friends" }.last())
        val viewModel = MainViewModelProvider.getFriendsViewModel()
        awaitOrFail { viewModel.feedItems.value.size == 2 }
        assertEquals(1, LocalServer.queries.count { it.startsWith("feed/friends?") })
    }
}
