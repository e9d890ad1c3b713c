/*
 * Drives the AI role chat screen end to end with a fake socket server and the local HTTP server,
 * which hands out p9 as the new project id. The test opens the screen, sends a text, taps the
 * first clickable sibling of the input field, and checks that both messages are still laid out
 * with a height above zero.
 */
package app.globalchat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import testing.chatInput
import testing.navigate
import testing.nodes
import testing.openApp
import testing.sendInput
import testing.texts

/** Switching the chat's input to voice keeps the chat's messages on screen above the voice button. */
@RunWith(RobolectricTestRunner::class)
class GlobalChatVoiceModeTest {

    @Test
    fun theMessagesStayOnScreenInVoiceMode() {
        // The fake socket answers only frames whose action is 113 and sends nothing back for any
        // other frame, so only sending the typed text produces the two reply frames.
        val server = WsServer { frame ->
            if (JSONObject(frame).optInt("action") != 113) emptyList()
            else listOf("""{"action":205,"msg_id":"m1","project_id":"p9","data":{"content":"Once upon a time"}}""",
                """{"action":302,"msg_id":"e1","project_id":"p9","data":{}}""")
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        sendInput(activity, "A cat on the moon")
        // A text counts as shown only when a semantics node carries it and has a positive height,
        // so a message left in the tree but collapsed to zero height in voice mode fails the
        // check.
        val shown = { text: String ->
            nodes(activity).any { n -> n.boundsInWindow.height > 0 && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        awaitOrFail { shown("Once upon a time") && shown("A cat on the moon") }

        // The input bar's icons follow the text field: voice first.
        val field = chatInput(activity)
        // Picks the first node under the field's parent that is not the field and has a click
        // action, then invokes that action directly; this relies on the voice icon coming first in
        // semantics order.
        nodes(activity).first { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { activity.getString(R.string.home_asr_btn_desc) in texts(activity) }
        awaitOrFail { shown("Once upon a time") && shown("A cat on the moon") }
    }
}
