/*
 * Composes DraftScreen in a bare ComponentActivity. openDrafts installs a LocalServer handler that
 * answers the common config with empty data and the drafts path with whatever its lambda returns.
 * The first test serves an empty page and expects the empty-state text after exactly one drafts
 * request. The second serves a page with has_next true and then one with has_next false, and
 * expects paging to stop after the second page.
 */
package com.callelor.moment.home.page.draft

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.navigation2.DraftKey
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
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

/** The drafts screen, as the navigation host shows it, against the app's server played on this machine. */
@RunWith(RobolectricTestRunner::class)
class DraftScreenTest {

    @Test
    fun openingTheScreenLoadsTheFirstPage() {
        val activity = openDrafts { """{"code":0,"data":{"drafts":[],"has_next":false,"page":1,"page_size":20}}""" }

        awaitUntil { "Draft empty" in texts(activity) }
        // The message is the list of visible texts, so a failure shows what the screen held
        // instead.
        assertTrue(texts(activity).toString(), "Draft empty" in texts(activity))
        assertEquals(1, LocalServer.requests.count { it == "users/story/drafts" })
    }

    @Test
    fun aShortListLoadsTheNextPagesUntilTheServerHasNoMore() {
        // Atomic because the handler runs off the test thread; it counts drafts requests.
        val pages = AtomicInteger()
        val activity = openDrafts {
            // The page number comes from the order of requests, not from anything the client sent.
            // The first call returns drafts a and b with has_next true; the second returns c2 with
            // has_next false.
            when (val page = pages.incrementAndGet()) {
                1 -> """{"code":0,"data":{"drafts":[${draft("a")},${draft("b")}],"has_next":true,"page":1,"page_size":20}}"""
                else -> """{"code":0,"data":{"drafts":[${draft("c$page")}],"has_next":false,"page":$page,"page_size":20}}"""
            }
        }

        // Texts are read on every poll alongside the counter.
        awaitUntil { texts(activity); pages.get() >= 2 }
        // Runs the main looper for another 20 × 50 ms = 1 s of test clock after the second page,
        // so a third request would show up before the count is checked.
        repeat(20) { texts(activity); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        assertEquals(2, pages.get())
    }

    /**
     * A minimal draft object; only the project id differs between calls.
     */
    private fun draft(id: String) =
        """{"project_id":"$id","draft_status":0,"created_at":1,"updated_at":1,"queue_position":0}"""

    private fun openDrafts(drafts: () -> String): Activity {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "users/story/drafts" -> drafts()
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // Frames advance only with the test's clock.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { DraftScreen(DraftKey("test")) }
        return activity
    }
}
