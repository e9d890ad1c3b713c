/*
 * Checks the per-user lists that OnThisDaySyncStore keeps in MMKV: the retry queue, abandoned keys
 * and synced keys. MMKV is initialized before each test, and each test writes under its own user
 * name.
 */
package app.onthisday.sync

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.RetryItem
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnThisDaySyncStoreTest {
    @Before
    fun initMmkv() {
        // Runs before any MMKV-backed store is read or written.
        MMKV.initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun retryQueueKeepsOneItemPerKeyWithHighestFailCountAndUploadedPath() {
        val user = "retry-user"
        // All four items share key k1 but come from two sources, album and camera.
        OnThisDaySyncStore.compactRetryQueue(
            user,
            listOf(
                RetryItem("k1", "album", "/a", failCount = 2),
                RetryItem("k1", "album", "/a", uploadedFilePath = "oss/a", failCount = 2),
                RetryItem("k1", "album", "/a", failCount = 1),
                RetryItem("k1", "camera", "/c", failCount = 4),
            ),
        )
        val items = OnThisDaySyncStore.getRetryItems(user)
        // Two items are kept, one per source: album keeps fail count 2 (from 2, 2, 1) and the
        // uploaded path from its second entry, and camera keeps 4.
        assertEquals(2, items.size)
        val album = items.single { it.source == "album" }
        assertEquals("oss/a", album.uploadedFilePath)
        assertEquals(2, album.failCount)
        assertEquals(4, items.single { it.source == "camera" }.failCount)
        // Another user's queue is kept apart.
        assertEquals(emptyList<RetryItem>(), OnThisDaySyncStore.getRetryItems("other-user"))

        // Compacting to an empty list leaves no stored value at all, not an empty one.
        OnThisDaySyncStore.compactRetryQueue(user, emptyList())
        assertNull(OnThisDaySyncStore.retryQueueStore(user).value)
    }

    @Test
    fun abandonedKeysMoveRepeatsToTheEndAndKeepTheNewest500() {
        val user = "abandon-user"
        OnThisDaySyncStore.addAbandonedKey(user, "album", "x")
        OnThisDaySyncStore.addAbandonedKey(user, "album", "y")
        OnThisDaySyncStore.addAbandonedKey(user, "album", "x")
        // Re-adding x moves it behind y rather than adding a copy: x, y, x gives y, x.
        assertEquals(listOf("album:y", "album:x"), OnThisDaySyncStore.abandonedKeysStore(user).value?.keys)

        // 500 new keys on top of y and x make 502; only the newest 500 stay, so both album keys
        // drop and s:0 comes first.
        repeat(500) { OnThisDaySyncStore.addAbandonedKey(user, "s", "$it") }
        val keys = OnThisDaySyncStore.abandonedKeysStore(user).value!!.keys
        assertEquals(500, keys.size)
        assertEquals("s:0", keys.first())
        assertEquals("s:499", keys.last())
    }

    @Test
    fun syncedKeysAreDeduplicatedAndCappedAt500() {
        val user = "synced-user"
        OnThisDaySyncStore.addSyncedKeys(user, listOf("a:1", "a:2", "a:1"))
        OnThisDaySyncStore.addSyncedKeys(user, listOf("a:1", "a:3"))
        // A repeat moves its key to the end: a:1, a:2, a:1 gives a:2, a:1; then a:1, already last,
        // stays in place and a:3 is appended.
        assertEquals(
            listOf("a:2", "a:1", "a:3"),
            OnThisDaySyncStore.syncedKeysStore(user).value?.keys,
        )

        // 500 b keys after three a keys make 503; the cap keeps 500.
        OnThisDaySyncStore.addSyncedKeys(user, (0 until 500).map { "b:$it" })
        val keys = OnThisDaySyncStore.syncedKeysStore(user).value!!.keys
        assertEquals(500, keys.size)
        // The unique set equals exactly the b keys, so every a key was dropped.
        assertEquals((0 until 500).map { "b:$it" }.toSet(), OnThisDaySyncStore.getSyncedUniqueKeys(user))
    }
}
