/*
 * Each test answers notifications, notifications/read and the common config through LocalServer,
 * records a privacy agreement and a signed-in user, and builds MainActivity with the choreographer
 * paused. Only then does it create NotificationViewModel and call retryLoad for the first page.
 * loadedCenter holds this setup for the mark-all-read tests and waits until the list has been
 * asked for twice and both unread items are shown with more to come. The tests check that a
 * successful mark-all-read marks every item, that a refused one leaves them unread, and that a
 * failed first page sets isError until a later retryLoad succeeds.
 */
package app.notification3

import app.account.AccountHelper
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail

/** The notification center: the first page loads, and "mark all read" marks every loaded item. */
@RunWith(RobolectricTestRunner::class)
class NotificationViewModelTest {

    @Test
    fun markAllReadMarksEveryLoadedNotification() {
        // Captures the notifications/read body so the test can look for a true flag in it.
        var readBody = ""
        val viewModel = loadedCenter { body -> readBody = body; """{"code":0,"data":{}}""" }

        viewModel.markAllNotificationsAsRead()
        awaitOrFail { viewModel.uiState.value.notifications.all { it.isRead } }

        // readBody is the failure message, so a miss prints the body that was sent.
        assertTrue(readBody, readBody.contains("true"))
    }

    @Test
    fun refusedMarkAllReadKeepsNotificationsUnread() {
        val viewModel = loadedCenter { """{"code":500,"msg":"busy"}""" }

        viewModel.markAllNotificationsAsRead()
        // A refusal changes no state to wait for, so the test first waits for the request to
        // arrive.
        awaitOrFail { LocalServer.requests.contains("notifications/read") }
        // Idles the looper five times with short sleeps, giving the answer's handling time to
        // finish before checking that nothing was marked.
        repeat(5) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20) }

        assertEquals(listOf(false, false), viewModel.uiState.value.notifications.map { it.isRead })
    }

    @Test
    fun failedFirstPageShowsTheErrorUntilARetryLoadsIt() {
        // The serve lambda reads this on every request, so flipping it between the two retryLoad
        // calls changes the answer without a new handler.
        var down = true
        LocalServer.serve { path, _ ->
            when (path) {
                "notifications" -> if (down) """{"code":500,"msg":"busy"}""" else
                    """{"code":0,"data":{"res":[{"notification_id":"n1","is_read":false}],"has_next":false}}"""
                "users/configs/common" -> """{"code":0,"data":{}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        // Pauses Robolectric's choreographer, so frame callbacks don't run while the activity is
        // built and the test polls.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val viewModel = NotificationViewModel()

        viewModel.retryLoad()
        awaitOrFail { !viewModel.uiState.value.isLoading }
        // The screen shows its load-failed page, with its retry, in place of an empty list.
        assertTrue(viewModel.uiState.value.isError)

        // From here on, notifications answers with one unread item.
        down = false
        viewModel.retryLoad()
        awaitOrFail { viewModel.uiState.value.notifications.size == 1 }
        assertFalse(viewModel.uiState.value.isError)
    }

    private fun loadedCenter(readAnswer: (String) -> String): NotificationViewModel {
        LocalServer.serve { path, body ->
            when (path) {
                "notifications" -> """{"code":0,"data":{"res":[{"notification_id":"n1","is_read":false},""" +
                    """{"notification_id":"n2","is_read":false}],"has_next":true}}"""
                "notifications/read" -> readAnswer(body)
                "users/configs/common" -> """{"code":0,"data":{}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        // The center belongs to the home screen, whose view models MainActivity provides.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val viewModel = NotificationViewModel()
        viewModel.retryLoad()
        // The first page is loaded, then refreshed once.
        awaitOrFail {
            // Exactly two requests match one load plus one refresh; any other count keeps the
            // condition false.
            LocalServer.requests.count { it == "notifications" } == 2 &&
                viewModel.uiState.value.run { notifications.size == 2 && !isLoading && !isLoadingMore }
        }
        // has_next true in the served body shows up as hasMore.
        assertTrue(viewModel.uiState.value.hasMore)
        return viewModel
    }
}
