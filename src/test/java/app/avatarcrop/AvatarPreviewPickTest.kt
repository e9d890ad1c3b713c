package app.avatarcrop

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import profile.ProfileOwnerType
import testing.texts
import java.util.concurrent.TimeUnit

/**
 * A photo picked while the album picker covers the avatar preview waits for the preview, which then opens the crop;
 * the preview of one's own profile without an avatar offers the change.
 */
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

    @Test
    fun ownPreviewWithoutAvatarOffersTheChange() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AvatarPreviewScreen("mine", "", ProfileOwnerType.TYPY_MINE, {}, {}) }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        assertTrue(activity.getString(com.callelor.moment.home.R.string.home_profile_change_avatar) in texts(activity))
    }
}
