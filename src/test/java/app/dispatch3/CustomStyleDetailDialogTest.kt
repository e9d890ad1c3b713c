/*
 * Renders the style detail dialog alone in a bare ComponentActivity and checks that its cancel
 * button both calls onDismiss and reports one page_click event. SentEvents is installed as a
 * shadow over the instrumented AppLog package and collects events as name and parameter pairs,
 * which the last assertion filters.
 */
package app.dispatch3

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.SentEvents
import testing.click

/** The style detail dialog's cancel button closes it and reports the click to AppLog. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.applog"], shadows = [SentEvents::class])
class CustomStyleDetailDialogTest {

    @Test
    fun cancelIsReported() {
        LocalServer.serve { _, _ -> null }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var dismissed = false
        activity.setContent { CustomStyleDetailDialog(styleId = "s1", groupId = "g1", onDismiss = { dismissed = true }) }
        // Runs the main looper for 200 ms so the composition settles before the button text is
        // looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        click(activity, activity.getString(com.callelor.moment.common.StringResIds.common_cancel))

        assertEquals(true, dismissed)
        val clicks = SentEvents.events.filter { it.first == "page_click" }.map { it.second }
        // Exactly one click is expected, named cancel and carrying the styleId passed in. A second
        // report would fail the list comparison.
        assertEquals(listOf("cancel" to "s1"), clicks.map { it.optString("click_name") to it.optString("custom_style_id") })
    }
}
