package com.callelor.moment.activity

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
 * A returning user (privacy agreed) opens the app: once the launch screen is up it opens the landing
 * tab that the config held (the feed), without waiting for the common config from the server that
 * the app's server setting names (here a server on this machine, which answers late).
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    @Test
    fun launchScreenOpensTheFeedWithoutWaitingForTheServerConfig() {
        val configAnswered = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            if (path == "users/configs/common") {
                configAnswered.await(20, TimeUnit.SECONDS)
                """{"code":0,"data":{}}"""
            } else null
        }
        ConfigHelper.setPrivacyAgree()
        // Frames advance only with the test's clock, so the home screen's endless animations end.
        ShadowChoreographer.setPaused(true)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val stack = stackAfter { it == listOf("feed") }
        configAnswered.countDown()

        assertEquals(listOf("feed"), stack)
        assertEquals(true, "users/configs/common" in LocalServer.requests)
    }
}
