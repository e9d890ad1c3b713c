package fenvibex

import android.os.SystemClock
import app.content.type.CustomEntranceInfo
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.navigate
import testing.openApp
import testing.texts

/**
 * The role tab of the creator entry: the user's characters fill the grid, which asks for the next
 * page as it nears its end; a next page that fails is asked for once, not again by itself.
 */
@RunWith(RobolectricTestRunner::class)
class FenviBexRoleTabTest {

    @Test
    fun aFailedNextPageOfCharactersIsAskedForOnce() {
        val activity = openApp(
            config = """{"user_character_config":{"enable":true},"global_chat_config":{"feat_group":"treatment1"}}""",
            user = UserInfo(userId = "me", accessToken = "token"),
        ) { path, _ ->
            when {
                path != "project/character/list" -> null
                nextPageAsks() > 0 -> """{"code":500,"msg":"offline"}"""
                else -> """{"code":0,"data":{"characters":[${character("c1")},${character("c2")}],"has_next":true,"next_cursor":"n2"}}"""
            }
        }
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        val roleTab = RuntimeEnvironment.getApplication().getString(com.callelor.moment.home.R.string.home_creator_role_mode)
        // A tap is taken once the clock is past the first 300 ms (debounceClick).
        awaitOrFail { roleTab in texts(activity) && SystemClock.uptimeMillis() > 1300 }
        click(activity, roleTab)

        // The first page comes in and the grid, already near its end, asks for the next one.
        awaitOrFail { nextPageAsks() == 1 }
        awaitUntil(tries = 40) { nextPageAsks() > 1 }
        assertEquals(1, nextPageAsks())
    }

    private fun nextPageAsks() = LocalServer.queries.count { it.startsWith("project/character/list?") && "cursor=n2" in it }

    private fun character(id: String) =
        """{"character_id":"$id","name":"Name $id","cover_image_url":"https://cdn/$id.png","image_count":1}"""
}
