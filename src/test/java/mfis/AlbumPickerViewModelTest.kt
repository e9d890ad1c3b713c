/*
 * Drives AlbumPickerViewModel with no screen, through initialize, toggleImageSelection,
 * confirmSelection and deliverResult. It checks what reaches the callbacks in AlbumPickerInitParam
 * and the closing lambda given to initialize. Every test calls initialize before any toggle, since
 * the mode, the limit and the callbacks arrive only through its parameters. Counters captured by
 * the lambdas record how often each callback ran, and the selection is read back from uiState.
 */
package mfis

import app.navigation2.AlbumPickerKey
import app.state.model.AlbumPickerInitParam
import app.state.model.Failure
import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class AlbumPickerViewModelTest {

    /**
     * One key shared by all tests; it is only handed to initialize.
     */
    private val key = AlbumPickerKey("album-1")
    /**
     * Three photos told apart only by path; the tests compare them by equality with
     * selectImageList and by path with the delivered list.
     */
    private val a = ImageData(path = "/photos/a.jpg")
    private val b = ImageData(path = "/photos/b.jpg")
    private val c = ImageData(path = "/photos/c.jpg")

    @Test
    fun confirmedPhotosReachTheCallerInSelectionOrderAndThePickerCloses() {
        // Stays null until imageSelectedAction runs, so the assertion on it also proves the action
        // ran.
        var delivered: List<String>? = null
        var finished = 0
        var cancelled = 0
        val viewModel = AlbumPickerViewModel()
        // The trailing lambda is the closing callback; imageSelectedAction returns true, and the
        // test expects that to close the picker exactly once.
        viewModel.initialize(
            AlbumPickerInitParam(
                source = "test",
                useMultiSelectMode = true,
                maxSelectCount = 3,
                imageSelectedAction = { images, _ -> delivered = images.map { it.path }; true },
                onCancel = { cancelled++ }
            ),
            key
        ) { finished++ }

        // b is picked before a, so a delivered order of b, a shows selection order rather than
        // path order.
        viewModel.toggleImageSelection(b)
        viewModel.toggleImageSelection(a)
        viewModel.confirmSelection()
        // Waits on the closing callback, since delivery need not finish within confirmSelection's
        // own call.
        awaitUntil { finished > 0 }

        assertEquals(listOf(b.path, a.path), delivered)
        assertEquals(1, finished)
        assertEquals(0, cancelled)
    }

    @Test
    fun singleModeReplacesAndMultiModeStopsAtTheLimit() {
        val single = AlbumPickerViewModel()
        // With default parameters the test expects single mode, where a second pick replaces the
        // first instead of adding to it.
        single.initialize(AlbumPickerInitParam(source = "test"), key) {}
        single.toggleImageSelection(a)
        single.toggleImageSelection(b)
        assertEquals(listOf(b), single.uiState.value.selectImageList)

        val multi = AlbumPickerViewModel()
        multi.initialize(AlbumPickerInitParam(source = "test", useMultiSelectMode = true, maxSelectCount = 2), key) {}
        multi.toggleImageSelection(a)
        multi.toggleImageSelection(b)
        // This is the third pick with maxSelectCount 2, so c is not added and the list stays a, b.
        multi.toggleImageSelection(c)
        assertEquals(listOf(a, b), multi.uiState.value.selectImageList)
        // Tapping a selected photo again deselects it, which frees a place.
        multi.toggleImageSelection(a)
        // After a is removed, c takes the second place, so the list reads b, c: a removed photo
        // does not keep its slot.
        multi.toggleImageSelection(c)
        assertEquals(listOf(b, c), multi.uiState.value.selectImageList)
    }

    @Test
    fun failedUploadKeepsThePickerOpenAndBackThenCancels() {
        var finished = 0
        var cancelled = 0
        // Counts the calls of asyncImageSelectedAction, which returns Failure on every call.
        var attempts = 0
        val viewModel = AlbumPickerViewModel()
        viewModel.initialize(
            AlbumPickerInitParam(
                source = "test",
                asyncImageSelectedAction = { _, _ -> attempts++; Failure("upload failed") },
                onCancel = { cancelled++ }
            ),
            key
        ) { finished++ }

        viewModel.toggleImageSelection(a)
        viewModel.confirmSelection()
        // Waits until the action has run and submission has ended, so the checks below see the
        // state left by the failure.
        awaitUntil { attempts > 0 && !viewModel.uiState.value.isSubmitting }
        // Runs main-looper work due within 50 ms, so any close posted after the failure would
        // already have run when finished is checked.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        assertEquals(0, finished)
        assertFalse(viewModel.uiState.value.isSubmitting)

        // After the failed upload, deliverResult is expected to close the picker once and call
        // onCancel once.
        viewModel.deliverResult()
        assertEquals(1, finished)
        assertEquals(1, cancelled)
    }
}
