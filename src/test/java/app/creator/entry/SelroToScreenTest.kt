package app.creator.entry

import android.os.SystemClock
import app.account.AccountHelper
import app.content.type.CustomEntranceInfo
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** On the creator entry page, tapping the interactive story entry asks the server and opens its intro. */
@RunWith(RobolectricTestRunner::class)
class SelroToScreenTest {

    @Test
    fun interactiveStoryEntryOpensTheIntroTheServerAllows() {
        // The config answer waits for the launch screen, which moves on to the feed only once it is up.
        val launchUp = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> {
                    launchUp.await(20, TimeUnit.SECONDS)
                    """{"code":0,"data":{"ui":{"interactive_story_entry_enabled":true},"global_chat_config":{"feat_group":"treatment1"}}}"""
                }
                "interactive_story/creation/status" -> """{"code":0,"data":{"entry_visible":true,"can_create":true}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        stackAfter { it.isNotEmpty() }
        launchUp.countDown()
        stackAfter { it.lastOrNull() == "feed" }

        GlobalContext.get().get<NavigatorDispatcher>()
            .emit(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        assertEquals("creator_entry", stackAfter { it.lastOrNull() == "creator_entry" }.last())

        val viewModel = MainViewModelProvider.getSelroToViewModel()
        // The entry ignores taps within 1.2 s of the last jump; the test clock starts near 0, a device's never does.
        awaitOrFail { viewModel.entryParams != null && SystemClock.elapsedRealtime() > 1300 }
        viewModel.checkLoginAndNavigate { throw AssertionError("asked to log in") }

        assertEquals("interactive_story_intro", stackAfter { it.lastOrNull() == "interactive_story_intro" }.last())
        assertEquals(1, LocalServer.requests.count { it == "interactive_story/creation/status" })
    }
}
