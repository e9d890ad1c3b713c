/*
 * Starts a chat whose 113 is answered with a queue frame (action 406) that offers a fallback with
 * the text Busy. The test then taps the continue-waiting button and waits for the offer's text to
 * leave the screen. The server answers no other action, so no reply follows.
 */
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
import testing.sendInput
import testing.texts

/**
 * A chat that the server puts in its queue with a fallback offer shows the offer; its "continue
 * waiting" button closes the offer, and the chat waits on.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatQueueDialogTest {

    @Test
    fun continueWaitingClosesTheQueuesFallbackOffer() {
        val server = WsServer { frame ->
            if (JSONObject(frame).optInt("action") != 113) emptyList()
            else listOf("""{"action":406,"project_id":"p9","data":{"queue_info":{"position":5,"fallback_content":"Busy","fallback_enable":true}}}""")
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        sendInput(activity, "A story by the sea")
        val wait = activity.getString(R.string.home_queue_continue_waiting)
        // Both the button and the fallback text must show before the tap.
        awaitOrFail { wait in texts(activity) && "Busy" in texts(activity) }

        click(activity, wait)
        // The offer counts as closed once its fallback text is no longer anywhere on screen.
        awaitOrFail { "Busy" !in texts(activity) }
    }
}
