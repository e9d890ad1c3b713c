/*
 * Checks the load-more footer of the friends grid, found by a content description containing
 * "Loading More". The footer must appear while a second feed page is held back and go once that
 * page arrives. The server stub numbers each feed/friends call and blocks every call after the
 * first on a latch, so the footer can be checked before the latch is released.
 */
package friends

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter

/**
 * The friends grid while a next page loads (as the friends player asks for one near its end): its
 * load-more footer opens during the load and closes again once the page is in.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsLoadMoreTest {

    @Test
    fun theLoadMoreFooterClosesOnceTheNextPageIsIn() {
        val pages = AtomicInteger()
        val secondPage = CountDownLatch(1)
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            if (path == "feed/friends") {
                val page = pages.incrementAndGet()
                // Page 2 and later wait on the server thread for up to 20 seconds, keeping the
                // load open while the footer is checked.
                if (page > 1) secondPage.await(20, TimeUnit.SECONDS)
                // Each page has 20 stories with ids unique to that page, so the feed holds 20
                // items after the first page and 40 after the second.
                val items = (1..20).joinToString(",") {
                    """{"item_type":1,"item_id":"p${page}s$it","story":{"story_id":"p${page}s$it"}}"""
                }
                """{"code":0,"data":{"items":[$items]}}"""
            } else null
        }
        navigate(NavigationEvent.NavigateToFriends("bottom_tab_click"))
        stackAfter { it.lastOrNull() == "friends" }
        val viewModel = MainViewModelProvider.getFriendsViewModel()
        awaitOrFail { viewModel.feedItems.value.size == 20 }

        viewModel.loadMoreData(source = "load_more")
        awaitOrFail { loadMoreFooterShown(activity) }
        secondPage.countDown()
        awaitOrFail { viewModel.feedItems.value.size == 40 }

        // awaitUntil does not fail by itself; the assertion after it reports a footer that is
        // still shown.
        awaitUntil { !loadMoreFooterShown(activity) }
        assertFalse("the load-more footer is still open", loadMoreFooterShown(activity))
    }

    private fun loadMoreFooterShown(activity: Activity): Boolean = nodes(activity).any {
        it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Loading More")
    }
}
