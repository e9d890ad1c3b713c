package app.lazylist

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.callelor.moment.home.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * The Topic tab's first page comes back empty; pulling the list down asks for it again, and once
 * five topics with more to come have replaced the empty row, the next page is asked for on its own.
 */
@RunWith(RobolectricTestRunner::class)
class TopicListPullTest {

    @Test
    fun pullingTheEmptyListDownRefreshesItAndTheNextPageFollows() {
        fun topics(vararg ids: String) = ids.joinToString(",") { """{"topic_id":"$it","title":"Topic $it"}""" }
        val activity = openApp { path, _ ->
            val asked = LocalServer.queries.filter { it.startsWith("topic/list?") }
            when {
                path != "topic/list" -> null
                asked.last().startsWith("topic/list?page=2&") -> """{"code":0,"data":{"topics":[${topics("t6")}],"has_more":false}}"""
                asked.size == 1 -> """{"code":0,"data":{"topics":[],"has_more":false}}"""
                else -> """{"code":0,"data":{"topics":[${topics("t1", "t2", "t3", "t4", "t5")}],"has_more":true}}"""
            }
        }
        navigate(NavigationEvent.NavigateToTopicTab("bottom_tab_click"))
        val empty = activity.getString(R.string.home_topic_no_content)
        awaitOrFail { empty in texts(activity) }
        // The tab's entrance settles before the drag.
        awaitUntil(tries = 20) { false }

        // A finger drags down from the empty row's top and lets go.
        val box = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == empty } }.boundsInWindow
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, at: Long) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, box.center.x, box.top + 10f + y, 0))
            ShadowLooper.idleMainLooper()
        }
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        (1..12).forEach { send(MotionEvent.ACTION_MOVE, it * 30f, it * 16L) }
        send(MotionEvent.ACTION_UP, 360f, 208)

        awaitOrFail { "Topic t1" in texts(activity) && LocalServer.queries.any { it.startsWith("topic/list?page=2&") } }
    }
}
