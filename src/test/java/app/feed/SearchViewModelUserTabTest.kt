/*
 * Drives SearchViewModel's user tab against the search path. A query fills uiState.users and
 * loadNextUserPage appends the next page. A failed search shows the server's msg, and
 * ensureTabLoaded retries it. Follow clicks flip each row, and a failed follow is flipped back.
 * Each test selects the USER tab before updating the query.
 */
package app.feed

import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.atomic.AtomicInteger
import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** On the search screen's user tab, typing finds users on the server and pages through them. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelUserTabTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun typedQueryOnUserTabShowsUsersAndTheNextPageIsAppended() {
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path != "search") null
            else if (pages.incrementAndGet() == 1) users(listOf("u1", "u2"), hasMore = true)
            else users(listOf("u3"), hasMore = false)
        }
        val viewModel = SearchViewModel()
        viewModel.selectTab(SenderType.USER)

        viewModel.updateQuery("ann")
        awaitUntil { viewModel.uiState.value.users != null }
        assertEquals(listOf("u1", "u2"), viewModel.uiState.value.users?.map { it.userId })
        // Selecting the tab and then typing leads to one search request, not two.
        assertEquals(1, LocalServer.requests.count { it == "search" })

        // Fetches the second page, u3, whose has_more false ends paging.
        viewModel.loadNextUserPage(false)
        awaitUntil { viewModel.uiState.value.users?.size == 3 }
        assertEquals(listOf("u1", "u2", "u3"), viewModel.uiState.value.users?.map { it.userId })
        assertEquals(false, viewModel.uiState.value.userHasMore)
        // The loading-more flag is cleared once the page has arrived.
        assertEquals(false, viewModel.uiState.value.isLoadingMoreUsers)
    }

    @Test
    fun failedUserSearchShowsTheServerMessageAndReturningToTheTabRetries() {
        // getAndSet(0) makes only the first search fail. Every later call sees 0 and gets u1.
        val fail = AtomicInteger(1)
        LocalServer.serve { path, _ ->
            if (path != "search") null
            else if (fail.getAndSet(0) == 1) """{"code":500,"msg":"busy now"}"""
            else users(listOf("u1"), hasMore = false)
        }
        val viewModel = SearchViewModel()
        viewModel.selectTab(SenderType.USER)

        viewModel.updateQuery("ann")
        awaitUntil { viewModel.uiState.value.userErrorMessage != null }
        assertEquals("busy now", viewModel.uiState.value.userErrorMessage)
        // A failed first search leaves users null, not an empty list.
        assertEquals(null, viewModel.uiState.value.users)

        // Coming back to the tab while users is still null starts the search again.
        viewModel.ensureTabLoaded(SenderType.USER)
        awaitUntil { viewModel.uiState.value.users != null }
        assertEquals(listOf("u1"), viewModel.uiState.value.users?.map { it.userId })
    }

    @Test
    fun followingAFoundUserFlipsTheRowAndAFailedFollowPutsItBack() {
        val followBodies = CopyOnWriteArrayList<String>()
        LocalServer.serve { path, body ->
            when (path) {
                "search" -> users(listOf("u1", "u2"), hasMore = false)
                "users/follow" -> {
                    followBodies += body
                    // A follow body naming u1 succeeds. Any other body fails with code 500.
                    if (body.contains("u1")) """{"code":0,"data":{}}""" else """{"code":500,"msg":"busy now"}"""
                }
                else -> null
            }
        }
        // A signed-in user is saved for the follow requests before the view model is built.
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "t1"))
        val viewModel = SearchViewModel()
        viewModel.selectTab(SenderType.USER)
        viewModel.updateQuery("ann")
        awaitUntil { viewModel.uiState.value.users != null }
        // Takes the two found users from the list. The wait above has already seen users non-null.
        val (u1, u2) = viewModel.uiState.value.users!!

        viewModel.handleUserFollowClicked(u1)
        viewModel.handleUserFollowClicked(u2)
        // Waits for both requests to reach the server and for the rows to settle: u1 flipped to
        // following, and u2 flipped and then put back.
        awaitUntil { followBodies.size == 2 && viewModel.uiState.value.users?.map { it.isFollowing } == listOf(true, false) }

        assertEquals(listOf(true, false), viewModel.uiState.value.users?.map { it.isFollowing })
    }

    private fun users(ids: List<String>, hasMore: Boolean): String {
        val items = ids.joinToString(",") { """{"user_id":"$it","short_id":"s$it","nickname":"n$it","avatar":"https://img/$it"}""" }
        // search_target is 3, and the items sit under a nested users object with its own has_more.
        return """{"code":0,"data":{"search_target":3,"users":{"items":[$items],"has_more":$hasMore}}}"""
    }
}
