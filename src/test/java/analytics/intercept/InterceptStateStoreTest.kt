/*
 * Checks that InterceptStateStore, which is backed by MMKV, records each named state at most once
 * per user id. MMKV must be initialized before any call, which the @Before step does. trySetState
 * returns true only for the call that first sets a state for a given user.
 */
package analytics.intercept

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InterceptStateStoreTest {
    @Before
    fun initMmkv() {
        MMKV.initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun eachStateIsSetOncePerUser() {
        assertTrue(InterceptStateStore.trySetState("first_traverse_click", "u1"))
        // A second set of the same state for the same user returns false.
        assertFalse(InterceptStateStore.trySetState("first_traverse_click", "u1"))
        assertTrue(InterceptStateStore.isStateSet("first_traverse_click", "u1"))

        // Flags are kept per user, so u1's flag does not show for u2, and another state name for
        // u1 is still free.
        assertFalse(InterceptStateStore.isStateSet("first_traverse_click", "u2"))
        assertTrue(InterceptStateStore.trySetState("first_traverse_click", "u2"))
        assertTrue(InterceptStateStore.trySetState("first_creator_group", "u1"))
    }
}
