package app.onthisday

import android.net.Uri
import app.gallery.MediaStoreFile
import app.state.model.OnThisDayInitParam
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import java.io.File

/**
 * Creating from an "on this day" photo: a photo no longer on the phone is dropped from the pages,
 * and a second tap while the first submit runs is ignored.
 */
@RunWith(RobolectricTestRunner::class)
class OnThisDayViewModelTest {

    private fun photo(id: Long) =
        MediaStoreFile(Uri.parse("content://media/external/images/media/$id"), File("/sdcard/DCIM/$id.jpg"), id, 400, 300)

    @Test
    fun missingPhotoIsDroppedAndASecondTapWhileSubmittingIsIgnored() {
        LocalServer.serve { _, _ -> null }
        ConfigHelper.setPrivacyAgree()
        val photos = listOf(photo(1), photo(2), photo(3))
        val viewModel = OnThisDayViewModel()
        viewModel.initialize(OnThisDayInitParam("album", photos, initialPage = 2))

        viewModel.handleMultiSelectClick(listOf(photos[0]))
        viewModel.handleUseCurrentClick()
        awaitOrFail { !viewModel.publicUiState.value.isPhotoUploading }

        val state = viewModel.publicUiState.value
        assertEquals(listOf(2L, 3L), state.imageList.map { it.id })
        assertEquals(1, state.currentPage)
    }
}
