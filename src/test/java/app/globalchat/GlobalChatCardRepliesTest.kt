package app.globalchat

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.WsServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.texts

/**
 * A project waiting on a question: the question card's skip button sends the skip as the user's
 * reply, an option of the save-guide card that answers it goes out as the next reply, and the
 * "Next" of the question summary that follows submits the question session.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatCardRepliesTest {

    @Test
    fun theSkipTheSaveGuideOptionAndTheSummarysNextGoOut() {
        val server = WsServer { frame ->
            when {
                "跳过" in JSONObject(frame).toString() ->
                    listOf("""{"action":234,"msg_id":"g1","project_id":"p1","data":{"request":{"options":[{"label":"Go on","type":1}]}}}""")
                "Go on" in JSONObject(frame).toString() ->
                    listOf("""{"action":223,"msg_id":"c1","project_id":"p1","data":{"story_summary":"A brave cat"}}""")
                else -> emptyList()
            }
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path != "project/messages") null else """{"code":0,"data":{"messages":[
               {"action":222,"msg_id":"q1","project_id":"p1","data":{"question":"Who is the hero?"}}
            ],"has_more":false}}"""
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(projectId = "p1")))
        val skip = activity.getString(R.string.home_ai_skip)
        awaitOrFail { skip in texts(activity) }

        click(activity, skip)
        awaitOrFail { "跳过" in texts(activity) && "Go on" in texts(activity) }
        click(activity, "Go on")
        awaitOrFail { "A brave cat" in texts(activity) }
        click(activity, activity.getString(R.string.home_ai_next_step))
        awaitOrFail { server.received.any { JSONObject(it).run { optInt("action") == 115 && optString("project_id") == "p1" } } }
    }
}
