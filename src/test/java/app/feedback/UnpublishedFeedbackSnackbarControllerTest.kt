/*
 * Runs an UnpublishedFeedbackSnackbarController in the runBlocking scope against a stub that marks
 * the project eligible and records every feedback body. It then dismisses the snackbar with a
 * swipe and checks the action codes reported, in order.
 */
package app.feedback

import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

/** The unpublished-project snackbar: what its outcomes report to the server. */
@RunWith(RobolectricTestRunner::class)
class UnpublishedFeedbackSnackbarControllerTest {

    @Test
    fun aSwipeDownReportsTheSnackbarAsDismissed() {
        val bodies = CopyOnWriteArrayList<String>()
        // A CopyOnWriteArrayList is used because the stub appends bodies while the test polls them
        // from another thread.
        LocalServer.serve { path, body ->
            when (path) {
                "users/story/drafts/snackbar/eligibility" -> """{"code":0,"data":{"eligible":true}}"""
                "users/story/drafts/snackbar/feedback" -> { bodies += body; """{"code":0,"data":{}}""" }
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        runBlocking {
            val controller = UnpublishedFeedbackSnackbarController(
                ProjectSnackbarFeedbackRepository(), this, NoOpFeedbackSink.INSTANCE, Long.MAX_VALUE,
            )
            controller.requestSnackbar("p1")
            // Waits up to 10 seconds until the snackbar is shown and its first feedback has been
            // received, so the dismiss comes after it.
            withTimeout(10_000) { while (controller.uiState.value == null || bodies.isEmpty()) delay(20) }
            controller.dismiss(FeedbackTrigger.SWIPE_DOWN_BY_USER)
        }

        // Reads the single digit after "action" in each body. The body sent before the dismiss
        // must carry 1, and the swipe dismiss must carry 3.
        assertEquals(listOf(1, 3), bodies.map { Regex("\"action\":(\\d)").find(it)!!.groupValues[1].toInt() })
    }
}
