package app.prefetch

import app.home.HomeViewModel
import cache.LivePhotoCache
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** Once a home page settles, the live photos of the story's next pages are fetched into the live photo cache. */
@RunWith(RobolectricTestRunner::class)
class StoryPrefetcherTest {

    @Test
    fun settledStoryPrefetchesTheHeadOfItsNextPagesLivePhoto() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { _, _ -> null }
        val base = "http://" + MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "")
        val video = "$base/lp/s1-1.mp4"
        // Size 2,000,000 over duration 4 gives a head of 500,000 bytes.
        val feed = """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1",
            "dynamic_status":1,"images":[{"width":1},
            {"video_url":"$video","video_duration":4,"video_file_size":2000000}]}}]}}"""
        LocalServer.serve { path, _ ->
            when (path) {
                "feed" -> feed
                "/lp/s1-1.mp4" -> "v".repeat(600_000)
                else -> null
            }
        }
        val home = HomeViewModel()
        home.loadInitialData()
        awaitUntil { home.feedItems.value.isNotEmpty() }

        // What HomeScreen does when the pager settles on the first page.
        home.curSelectedIndex = 0
        home.triggerStoryPrefetch(0, home.feedItems.value)
        awaitUntil { LivePhotoCache.isCached(video, 0, 500_000) }

        assertTrue(LivePhotoCache.isCached(video, 0, 500_000))
        assertEquals(1, LocalServer.requests.count { it == "/lp/s1-1.mp4" })
    }
}
