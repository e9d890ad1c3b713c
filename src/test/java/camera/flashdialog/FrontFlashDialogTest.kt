package camera.flashdialog

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The front flash of the camera page: while it shows, the window is at full brightness; when the
 * page goes away during the flash, the window gets its own brightness back.
 */
@RunWith(RobolectricTestRunner::class)
class FrontFlashDialogTest {

    @Test
    fun leavingDuringTheFlashGivesTheWindowItsBrightnessBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var cameraShown by mutableStateOf(true)
        activity.setContent { if (cameraShown) FrontFlashDialog(visible = true) }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(1f, activity.window.attributes.screenBrightness)

        cameraShown = false
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.window.attributes.screenBrightness)
    }
}
