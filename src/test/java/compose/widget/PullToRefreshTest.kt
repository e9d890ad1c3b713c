package compose.widget

import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import drawable.CommonIcons
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/** Pulls on the pull-to-refresh lists with a finger, on a short list that cannot scroll. */
@RunWith(RobolectricTestRunner::class)
class PullToRefreshTest {

    private fun show(content: @Composable () -> Unit): ComponentActivity {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return activity
    }

    /** A finger drags 300 px from [fromY] (down when [down]), rests, lets go, and 1 s passes. */
    private fun pull(activity: ComponentActivity, fromY: Float, down: Boolean) {
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 160f, y, 0))
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        val step = if (down) 20f else -20f
        touch(MotionEvent.ACTION_DOWN, fromY)
        for (i in 1..15) touch(MotionEvent.ACTION_MOVE, fromY + i * step)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        touch(MotionEvent.ACTION_MOVE, fromY + 15 * step)
        touch(MotionEvent.ACTION_UP, fromY + 15 * step)
        repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    }

    /** A finger flings 350 px down from [fromY], 70 px every 16 ms, and lets go without resting. */
    private fun flingDown(activity: ComponentActivity, fromY: Float) {
        val start = SystemClock.uptimeMillis()
        for (i in 0..5) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 5) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 160f, fromY + i * 70f, 0))
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    }

    /**
     * One test, as the lists' frames run only in the first test of a JVM. The four counts are
     * checked together, so a failure shows each of them.
     */
    @Test
    fun pullsLoadAndRefreshOncePerPull() {
        // Top and bottom pull are on and the loading flag is left out: a bottom pull loads.
        var loads = 0
        val bottom = show {
            PullToRefreshColumn(refreshEnabled = true, canLoadMore = true, onLoadMore = { loads++ }) {
                item { Box(Modifier.fillMaxWidth().height(40.dp)) }
            }
        }
        pull(bottom, fromY = 400f, down = false)

        // A refresh callback that never turns refreshing on: the next pull refreshes again.
        var columnRefreshes = 0
        val column = show {
            PullToRefreshColumn(refreshEnabled = true, onRefresh = { columnRefreshes++ }) {
                item { Box(Modifier.fillMaxWidth().height(40.dp)) }
            }
        }
        pull(column, fromY = 100f, down = true)
        pull(column, fromY = 100f, down = true)

        var gridRefreshes = 0
        val grid = show {
            PullToRefreshStaggeredGrid(
                iconRes = CommonIcons.commonLoadingIcon,
                columns = StaggeredGridCells.Fixed(2),
                refreshing = false,
                onRefresh = { gridRefreshes++ },
            ) {
                item { Box(Modifier.fillMaxWidth().height(40.dp)) }
            }
        }
        pull(grid, fromY = 100f, down = true)
        pull(grid, fromY = 100f, down = true)

        // Fast flings down, toward the top of the list, load no further page.
        var gridLoads = 0
        val flatGrid = show {
            PullToRefreshGrid(
                columns = GridCells.Fixed(2),
                refreshEnabled = false,
                refreshing = false,
                onRefresh = {},
                onLoadMore = { gridLoads++ },
            ) {
                item { Box(Modifier.fillMaxWidth().height(40.dp)) }
            }
        }
        flingDown(flatGrid, fromY = 40f)
        flingDown(flatGrid, fromY = 40f)

        assertEquals(listOf(1, 2, 2, 0), listOf(loads, columnRefreshes, gridRefreshes, gridLoads))
    }
}
