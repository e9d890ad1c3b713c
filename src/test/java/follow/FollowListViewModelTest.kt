/*
 * Tests FollowListViewModel against a local server that serves one follow-list page and a chosen
 * answer to the follow call. loadedList sets up the server, privacy consent and a signed-in user,
 * opens the user's own list and waits until every tab has users. Each test then toggles the first
 * following entry and idles the main looper before reading the cached tab again. An accepted
 * unfollow lowers the count and clears the flag; a refused one leaves both as loaded.
 */
package follow

import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil

/** The signed-in user's follow list: tabs load from the server, and a tap unfollows a user. */
@RunWith(RobolectricTestRunner::class)
class FollowListViewModelTest {

    // Frames advance only with the test's clock, so endless animations of a screen end.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * One page listing user a twice and then b, all followed, with a total of 5. The same body
     * answers every tab.
     */
    private val followList = listOf("a", "a", "b").joinToString(",", """{"code":0,"data":{"users":[""", """],"total":5}}""") {
        """{"user_id":"$it","short_id":"$it","nickname":"$it","avatar":"","is_following":true}"""
    }

    @Test
    fun unfollowingFromOwnListUpdatesEntryAndCount() {
        val viewModel = loadedList(followAnswer = """{"code":0,"data":{}}""")
        val following = viewModel.state.value.tabDataCache.getValue(FollowType.FOLLOWING)
        // Duplicate ids in one page keep their first entry.
        assertEquals(listOf("a", "b"), following.userInfoList.map { it.userId })

        // The main looper then runs its due work for 50 ms before the state is read.
        runBlocking { viewModel.toggleFollowStatus(following.userInfoList.first(), FollowType.FOLLOWING) }
        idle()

        val after = viewModel.state.value.tabDataCache.getValue(FollowType.FOLLOWING)
        // The server's total of 5, less the one unfollowed user, gives 4.
        assertEquals(4, after.totalCount)
        assertEquals(false, after.userInfoList.first().isFollowing)
        assertTrue(LocalServer.requests.contains("users/follow"))
    }

    @Test
    fun refusedUnfollowRestoresEntryAndCount() {
        val viewModel = loadedList(followAnswer = """{"code":500,"msg":"busy"}""")
        val following = viewModel.state.value.tabDataCache.getValue(FollowType.FOLLOWING)

        runBlocking { viewModel.toggleFollowStatus(following.userInfoList.first(), FollowType.FOLLOWING) }
        idle()

        val after = viewModel.state.value.tabDataCache.getValue(FollowType.FOLLOWING)
        // The refused call leaves the loaded count of 5 and the entry still followed.
        assertEquals(5, after.totalCount)
        assertEquals(true, after.userInfoList.first().isFollowing)
    }

    private fun loadedList(followAnswer: String): FollowListViewModel {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/follow/list" -> followList
                "users/follow" -> followAnswer
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        val viewModel = FollowListViewModel()
        // Opening the own list ("mine") on "following" gives three tabs, with FOLLOWING at index 1
        // selected.
        viewModel.initialize("mine", "me", "following") {}
        assertEquals(listOf(FollowType.FRIEND, FollowType.FOLLOWING, FollowType.FOLLOWER), viewModel.state.value.tabList)
        assertEquals(1, viewModel.state.value.selectIndex)
        // awaitUntil returns false when time runs out, so the whole state goes into the error for
        // diagnosis.
        if (awaitUntil { viewModel.state.value.tabDataCache.values.all { it.userInfoList.isNotEmpty() } }) return viewModel
        throw AssertionError("follow tabs did not load: ${viewModel.state.value}")
    }

    /**
     * Advances the main looper's clock by 50 ms and runs the tasks that fall due.
     */
    private fun idle() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
}
