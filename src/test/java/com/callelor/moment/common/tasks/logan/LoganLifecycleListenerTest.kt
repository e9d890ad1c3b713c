package com.callelor.moment.common.tasks.logan

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A start picks up the log uploads that an earlier run left pending. */
@RunWith(RobolectricTestRunner::class)
class LoganLifecycleListenerTest {

    @Test
    fun startRetriesTheUploadsAnEarlierRunLeftPending() {
        // Left by an earlier run: a day whose log folder is gone, so the retry settles it at once.
        MMKV.defaultMMKV().encode("logan_pending_upload_dates", "2001-01-01")
        assertEquals(1, LogUploader.loadPendingDates().size)

        LoganLifecycleListener().initialize()

        for (i in 0 until 100) {
            if (LogUploader.loadPendingDates().isEmpty()) break
            Thread.sleep(50)
        }
        assertEquals(emptySet<PendingLogUploadRecord>(), LogUploader.loadPendingDates())
    }
}
