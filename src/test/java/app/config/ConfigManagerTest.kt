package app.config

import app.result.ResultCallback
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import java.util.concurrent.atomic.AtomicInteger
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {

    private val changes = AtomicInteger()
    private val listener = PageListener { changes.incrementAndGet() }

    @Before
    fun setUp() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { _, _ -> null }
        // A fetch still running from the app's start would take this test's first callback.
        ConfigManager.isRequestSuccess = false
        fetch()
        ConfigManager.isRequestSuccess = false
        ConfigManager.addListener(listener)
    }

    /** A new process starts without a fetched config; later tests expect that. */
    @After
    fun tearDown() {
        ConfigManager.removeListener(listener)
        ConfigManager.isRequestSuccess = false
    }

    /** Fetches and waits for the outcome: "ok" or the failure message. */
    private fun fetch(): String? {
        var outcome: String? = null
        ConfigManager.fetchConfig(object : ResultCallback {
            override fun onSuccess(data: Any?) { outcome = "ok" }
            override fun onFailed(error: String?) { outcome = error }
        })
        awaitUntil(250, 20) { outcome != null }
        return outcome
    }

    /** The common config is fetched once, kept, and the registered listeners are told. */
    @Test
    fun fetchedConfigIsServedAndListenersAreNotified() {
        LocalServer.serve { path, _ ->
            if (path == "users/configs/common") """{"code":0,"data":{"oss":{"bucket_name":"b1"}}}""" else null
        }

        assertEquals("ok", fetch())
        assertEquals("b1", ConfigManager.getConfigValue("oss", "bucket_name"))
        assertEquals(1, changes.get())

        assertEquals("ok", fetch())
        assertEquals(1, LocalServer.requests.count { it == "users/configs/common" })
    }

    /** A failed fetch reports the server's message, tells no listener, and the next fetch asks again. */
    @Test
    fun failedFetchIsReportedAndRetriedNextTime() {
        LocalServer.serve { path, _ ->
            if (path == "users/configs/common") """{"code":500,"msg":"busy"}""" else null
        }

        assertEquals("busy", fetch())
        assertEquals(0, changes.get())

        fetch()
        assertEquals(2, LocalServer.requests.count { it == "users/configs/common" })
    }
}
