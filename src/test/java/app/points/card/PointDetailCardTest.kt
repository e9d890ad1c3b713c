/*
 * Renders PointDetailCard for the INCOME tab in a bare ComponentActivity and checks that a
 * pull-down gesture reloads its records. The stub answers the records path with remark "Old" on
 * the first request and "New" after it, so "New" appears only if a second request is made. Touches
 * go to the decor view, and the main looper is idled after each one.
 */
package app.points.card

import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.points.PointsTab
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil
import testing.texts

/** The points record list of one tab, as the points detail overlay shows it. */
@RunWith(RobolectricTestRunner::class)
class PointDetailCardTest {

    private fun page(remark: String) =
        """{"code":0,"data":{"records":[{"id":"1","remark":"$remark","amount_type":"add","total_amount":5}],"has_next":false,"next_cursor":0}}"""

    @Test
    fun pullingTheListDownLoadsItAgain() {
        val loads = AtomicInteger()
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, _ ->
            if (path != "assets/pinecones/records") null else page(if (loads.incrementAndGet() == 1) "Old" else "New")
        }
        // Frames are paused, so the list's animations advance only as the looper is idled.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PointDetailCard(PointsTab.INCOME) }
        awaitUntil { "Old" in texts(activity) }

        // A finger drags the list down by 300 px from its top and lets go.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160f, y, 0))
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        touch(MotionEvent.ACTION_DOWN, 100f)
        // Fifteen moves of 20 px take the finger from y = 100 to y = 400, which is the 300 px
        // drag, before the up event.
        for (step in 1..15) touch(MotionEvent.ACTION_MOVE, 100f + step * 20f)
        touch(MotionEvent.ACTION_UP, 400f)

        awaitUntil { "New" in texts(activity) }
        assertTrue(texts(activity).toString(), "New" in texts(activity))
    }
}
