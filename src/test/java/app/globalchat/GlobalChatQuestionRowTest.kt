/*
 * On a 360×640dp screen with native graphics, checks that the question card's change and skip
 * buttons lie inside the window and react to real touch events. The history stub serves one
 * question (action 222) with change and skip enabled. The socket server answers only a frame
 * containing the change text, and it answers with a new question. tap finds a label's clickable
 * ancestor, asserts its bounds are on screen, and sends a down and an up at the centre.
 */
package app.globalchat

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.WsServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * On a phone 360dp wide, the question card's row of help, change and skip buttons fits the card:
 * change and skip, tapped where they are drawn, send their texts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured by its font, not one pixel a letter
class GlobalChatQuestionRowTest {

    @Test
    fun changeAndSkipFitThePhonesWidthAndGoOut() {
        // The whole frame is searched as JSON text; a frame containing the change text gets a new
        // question back, and any other frame gets nothing.
        val server = WsServer { frame ->
            if ("换一题" !in JSONObject(frame).toString()) emptyList()
            else listOf("""{"action":222,"msg_id":"q2","project_id":"p1","data":{"question":"Where?","options":["Home"]}}""")
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path != "project/messages") null else """{"code":0,"data":{"messages":[
               {"action":222,"msg_id":"q1","project_id":"p1","data":{"question":"Who is the hero?","options":["A cat"],
                "enable_change":true,"enable_skip":true}}
            ],"has_more":false}}"""
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(projectId = "p1")))
        val help = activity.getString(R.string.home_chat_help_answer)
        val change = activity.getString(R.string.home_qa_change_question)
        val skip = activity.getString(R.string.home_ai_skip)
        // All three labels must be on screen before any tap.
        awaitOrFail { texts(activity).containsAll(listOf(help, change, skip)) }
        awaitUntil(tries = 40) { false } // the chat screen finishes sliding in

        tap(activity, change)
        // Waits for the change frame, the new question and exactly one skip label on screen.
        awaitOrFail { server.received.any { "换一题" in it } && "Where?" in texts(activity) && texts(activity).count { it == skip } == 1 }
        tap(activity, skip)
        awaitOrFail { server.received.any { "跳过" in it } }
    }

    /** Taps the middle of [label]'s button as a finger would; the button must have a width and lie on the screen. */
    private fun tap(activity: Activity, label: String) {
        // last throws if no node shows the label, which fails the test.
        var node: SemanticsNode? = nodes(activity).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        // Climbs to the nearest ancestor with a click action; if there is none, node ends as null
        // and the !! below fails.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        val bounds = node!!.boundsInWindow
        val root = activity.window.decorView
        // The failure message gives position, size, drawn bounds and screen width, so a button
        // that runs off the screen can be seen.
        assertTrue("$label at ${node.positionInWindow} ${node.size}, shown $bounds, screen ${root.width} wide", bounds.width > 0 && bounds.left >= 0 && bounds.right <= root.width)
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bounds.center.x, bounds.center.y, 0))
        // The up comes 50 ms after the down at the same point, and the main looper is then run so
        // the click's work is done before the caller checks.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, bounds.center.x, bounds.center.y, 0))
        ShadowLooper.idleMainLooper()
    }
}
