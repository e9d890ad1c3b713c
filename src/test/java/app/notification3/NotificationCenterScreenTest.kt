/*
 * Opens the app as a signed-in user with one notification created at the current second, navigates
 * to the notification center, waits for a shown text ending in the relative time, then checks that
 * the title is shown too.
 */
package app.notification3

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.navigate
import testing.openApp
import testing.texts

/** The notification center as the app opens it, against the app's server played on this machine. */
@RunWith(RobolectricTestRunner::class)
class NotificationCenterScreenTest {

    @Test
    fun aNotificationOfShortLinesShowsWithItsTime() {
        // Seconds since the epoch, matching created_ts; sending the present second is what lets
        // the row read as just now.
        val now = System.currentTimeMillis() / 1000
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "tok")) { path, _ ->
            if (path == "notifications") {
                """{"code":0,"data":{"res":[{"notification_id":"n1","title":"Ann",""" +
                    """"content":"ha\nha\nha","created_ts":$now}],"has_next":false}}"""
            } else null
        }

        navigate(NavigationEvent.NavigateToNotification("test"))

        awaitOrFail { texts(activity).any { it.endsWith("Time just now") } }
        // texts(activity) is the failure message, so a miss prints every shown text.
        assertTrue(texts(activity).toString(), "Ann" in texts(activity))
    }
}
