package app.creator.entry

import android.os.SystemClock
import app.content.type.CustomEntranceInfo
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

/** On the creator entry page, tapping the interactive story entry asks the server and opens its intro. */
@RunWith(RobolectricTestRunner::class)
class SelroToScreenTest {

    @Test
    fun interactiveStoryEntryOpensTheIntroTheServerAllows() {
        openApp(
            config = """{"ui":{"interactive_story_entry_enabled":true},"global_chat_config":{"feat_group":"treatment1"}}""",
            user = UserInfo(userId = "u1", accessToken = "token"),
        ) { path, _ ->
            if (path == "interactive_story/creation/status") """{"code":0,"data":{"entry_visible":true,"can_create":true}}""" else null
        }

        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        assertEquals("creator_entry", stackAfter { it.lastOrNull() == "creator_entry" }.last())

        val viewModel = MainViewModelProvider.getSelroToViewModel()
        // The entry ignores taps within 1.2 s of the last jump; the test clock starts near 0, a device's never does.
        awaitOrFail { viewModel.entryParams != null && SystemClock.elapsedRealtime() > 1300 }
        viewModel.checkLoginAndNavigate { throw AssertionError("asked to log in") }

        assertEquals("interactive_story_intro", stackAfter { it.lastOrNull() == "interactive_story_intro" }.last())
        assertEquals(1, LocalServer.requests.count { it == "interactive_story/creation/status" })
    }
}
