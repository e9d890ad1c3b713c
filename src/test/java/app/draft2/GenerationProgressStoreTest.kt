/*
 * Drives GenerationProgressStore's save and clear calls and reads the raw MMKV keys back to check
 * what was stored. A save clamps the progress value. A blank project id does not replace the
 * stored one. Clearing happens only when the given id matches the stored id.
 */
package app.draft2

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

// AiApplication is not in the build yet: the store runs under a plain Application, with MMKV
// initialised the way BaseApplication does it.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class GenerationProgressStoreTest {
    @Before
    fun initMmkv() {
        // Must run before any store call, since the store reads and writes MMKV.
        MMKV.initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun progressIsClampedAndClearedOnlyByItsOwnProject() {
        GenerationProgressStore.saveProgress("p1", 1.3f)
        // 1.3 is stored as 1.
        assertEquals(1f, MmkvHelper.getDefaultMmkv().decodeFloat("key_generation_indicator_progress_value", 0f))

        // The blank id leaves the stored project at p1, and clearing for p2 changes nothing
        // because p2 is not the stored project.
        GenerationProgressStore.saveProgress(" ", 0.5f)
        GenerationProgressStore.clearIfProjectMatches("p2")
        assertEquals("p1", MmkvHelper.decodeString("key_generation_indicator_progress_project_id"))

        GenerationProgressStore.clearIfProjectMatches("p1")
        // A matching clear resets the id to an empty string and the value to 0.
        assertEquals("", MmkvHelper.decodeString("key_generation_indicator_progress_project_id"))
        assertEquals(0f, MmkvHelper.getDefaultMmkv().decodeFloat("key_generation_indicator_progress_value", 0f))
    }
}
