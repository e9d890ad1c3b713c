/*
 * Checks that a profile link passed in the launch intent waits until the launch screen is gone and
 * then opens on top of the feed. The local server stalls the common-config request on a latch, so
 * the stack can be seen while launch is still up. Releasing the latch lets startup finish and the
 * link resolve into feed then user_profile.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import app.account.AccountHelper
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.stackAfter

/**
 * A link that opens the app (a push or a shared link) waits behind the launch screen, then opens
 * the screen it names on top of the feed.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkHelperTest {

    @Test
    fun profileLinkOpensThatUsersProfileOnceTheFeedIsUp() {
        val launchShown = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            if (path == "users/configs/common") {
                // Blocks the server thread for up to 20 s. The reply is still sent after a
                // timeout, so a missed countDown slows the test but does not hang it.
                launchShown.await(20, TimeUnit.SECONDS)
                """{"code":0,"data":{}}"""
            } else null
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        ShadowChoreographer.setPaused(true)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("moment://profile?user_id=u9"))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        stackAfter { it.isNotEmpty() }
        // Released only after the stack is non-empty, so the link arrives while the launch screen
        // is still showing.
        launchShown.countDown()

        assertEquals(listOf("feed", "user_profile"), stackAfter { it.size > 1 && "launch" !in it })
    }
}
