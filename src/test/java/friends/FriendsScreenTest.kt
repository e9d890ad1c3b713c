/*
 * Two tests of the friends feed. The first opens the app as u1, switches to the friends tab and
 * expects two stories from exactly one feed/friends query. The second drives FriendsViewModel
 * directly. It holds the first account's answer on a latch until a second account has signed in
 * and asked again, and expects the second account's feed.
 */
package friends

import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.TokenInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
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
        // Exactly one query, so opening the tab loads the feed only once.
        assertEquals(1, LocalServer.queries.count { it.startsWith("feed/friends?") })
    }

    @Test
    fun signingInAsAnotherAccountShowsThatAccountsFeed() {
        // The server answers each account with its own feed; the first account's answer is late.
        val firstAccountAnswers = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            when {
                path != "feed/friends" -> null
                // The answer depends on the account signed in when the server handles the call, so
                // u1's request is the one held back.
                AccountHelper.currentUserId() == "u1" -> {
                    firstAccountAnswers.await(10, TimeUnit.SECONDS)
                    """{"code":0,"data":{"items":[{"item_type":1,"item_id":"a1","story":{"story_id":"a1"}}]}}"""
                }
                else -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"b1","story":{"story_id":"b1"}}]}}"""
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = FriendsViewModel()
        viewModel.loadInitialData()
        awaitOrFail { LocalServer.requests.contains("feed/friends") }

        // Signs in as u2 while u1's request is still waiting.
        AccountHelper.signIn(LoginData(token = TokenInfo(accessToken = "t2"), userId = "u2"))
        // Waits for the second request, made for u2, before releasing u1's answer, so the stale
        // answer arrives last.
        awaitUntil { LocalServer.requests.count { it == "feed/friends" } >= 2 }
        firstAccountAnswers.countDown()
        awaitUntil { viewModel.feedItems.value.isNotEmpty() && !viewModel.uiState.value.isLoading && !viewModel.uiState.value.isRefresh }

        // Only b1 shows, so the late a1 answer did not replace the second account's feed.
        assertEquals(listOf("b1"), viewModel.feedItems.value.map { it.itemId })
    }
}
