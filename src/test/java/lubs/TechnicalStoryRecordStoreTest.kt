/*
 * Tests how TechnicalStoryRecordStore saves and loads creation start records and a result ledger
 * in MMKV. Round trips must read back what was saved. Raw JSON written straight under the store's
 * two keys shows how loading treats bad data: each invalid entry is dropped while the rest load,
 * and unreadable or empty text gives an empty map.
 */
package lubs

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tencent.mmkv.MMKV
import kqus.MmkvHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TechnicalStoryRecordStoreTest {
    private val store = TechnicalStoryRecordStore()

    @Before
    fun initMmkv() {
        // MMKV must be initialized before the store or MmkvHelper reads or writes.
        MMKV.initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun savedRecordsAndLedgerReadBack() {
        val records = mapOf("m1" to FenbeLixCreationStartRecord(1_000L, 20L, "s1"))
        store.saveStartRecords(records)
        // A zero value in the ledger survives the round trip.
        store.saveResultLedger(mapOf("r1" to 5L, "r2" to 0L))

        assertEquals(records, store.loadStartRecords())
        assertEquals(mapOf("r1" to 5L, "r2" to 0L), store.loadResultLedger())
    }

    @Test
    fun invalidEntriesAreDroppedOneByOne() {
        MmkvHelper.encodeString(
            "interactive_story_creation_technical_starts_v1",
            """{"ok":{"wall_time_ms":1,"elapsed_realtime_ms":2,"process_session_id":"s"},
               "blankSession":{"wall_time_ms":1,"elapsed_realtime_ms":2,"process_session_id":" "},
               "negative":{"wall_time_ms":-5,"elapsed_realtime_ms":2,"process_session_id":"s"},
               "noElapsed":{"wall_time_ms":1,"process_session_id":"s"},
               "notObject":7}""",
        )
        MmkvHelper.encodeString(
            "interactive_story_creation_technical_results_v1",
            """{"good":3,"negative":-1,"text":"abc"}""",
        )

        // Only "ok" survives. A blank session id, a negative wall time, a missing elapsed time or
        // a value that is not an object each drops its own entry.
        assertEquals(mapOf("ok" to FenbeLixCreationStartRecord(1L, 2L, "s")), store.loadStartRecords())
        // In the ledger, a negative count and a text value are dropped.
        assertEquals(mapOf("good" to 3L), store.loadResultLedger())
    }

    @Test
    fun unreadableStorageGivesEmptyMaps() {
        MmkvHelper.encodeString("interactive_story_creation_technical_starts_v1", "{not json")
        MmkvHelper.encodeString("interactive_story_creation_technical_results_v1", "")

        // Both malformed JSON and an empty stored string load as empty maps.
        assertEquals(emptyMap<String, FenbeLixCreationStartRecord>(), store.loadStartRecords())
        assertEquals(emptyMap<String, Long>(), store.loadResultLedger())
    }
}
