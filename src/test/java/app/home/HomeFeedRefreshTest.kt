package app.home

import app.draft2.MainViewModelProvider
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.openApp
import testing.texts

/**
 * Pulling the home feed down replaces its stories with the server's new page, and the story now
 * on top shows its card (author and counts), not an empty page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFeedRefreshTest {

    private fun story(id: String, author: String, likes: Int) = """{"item_type":1,"item_id":"$id","story":{"story_id":"$id","likes":$likes,""" +
        """"creator":{"user_id":"u$id","short_id":"u$id","nickname":"$author","avatar":""},"images":[{"url":"p.png","width":720,"height":1280}]}}"""

    @Test
    fun refreshedFeedShowsItsNewFirstStory() {
        val pages = AtomicInteger()
        val activity = openApp { path, _ ->
            if (path != "feed") null
            else if (pages.incrementAndGet() <= 2) """{"code":0,"data":{"items":[${story("s1", "Ann", 7)}]}}"""
            else """{"code":0,"data":{"items":[${story("s2", "Bob", 9)}]}}"""
        }
        awaitOrFail { "@Ann" in texts(activity) }

        activity.runOnUiThread { MainViewModelProvider.getHomeViewModel().refreshData("pull_refresh") }
        awaitOrFail { texts(activity).containsAll(listOf("@Bob", "9")) }
    }
}
