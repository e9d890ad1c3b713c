package app.startup2

import app.draft2.MainViewModelProvider
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail

/**
 * A returning user (privacy agreed) opens the app: as MainActivity is created, the home feed asks
 * the server for its first page, and the home view model holds its stories for the feed screen.
 */
@RunWith(RobolectricTestRunner::class)
class FeedRefreshInitTaskTest {

    @Test
    fun firstFeedPageIsAskedAsMainActivityStarts() {
        LocalServer.serve { path, _ ->
            if (path == "feed") {
                """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1"}}]}}"""
            } else null
        }
        ConfigHelper.setPrivacyAgree()
        ShadowChoreographer.setPaused(true)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = MainViewModelProvider.getHomeViewModel()
        awaitOrFail { home.feedItems.value.isNotEmpty() }

        assertEquals(listOf("1:s1"), home.feedItems.value.map { it.source })
    }
}
