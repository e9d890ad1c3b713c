package app.avatarcrop

import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A photo picked while the album picker covers the avatar preview waits for the preview, which then opens the crop. */
@RunWith(RobolectricTestRunner::class)
class AvatarPreviewPickTest {

    @Test
    fun photoPickedUnderThePickerReachesTheCrop() {
        val viewModel = AvatarPreviewViewModel()
        val photo = ImageData(path = "/sdcard/DCIM/p.jpg")
        // Nothing collects while the picker is on top.
        viewModel.onPickerResult!!(listOf(photo))

        val effect = runBlocking { withTimeout(2_000) { viewModel.uiEffect.first() } }
        assertEquals(AvatarPreviewUiEffect.NavigateToAvatarCrop(photo), effect)
    }
}
