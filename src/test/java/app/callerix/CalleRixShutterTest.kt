package app.callerix

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.camera.CameraController2
import app.navigation2.NavigationEvent
import camera.CameraFacing
import camera.image.ImageParam
import com.callelor.moment.common.bean.UserInfo
import image.cache.ImageCache
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter

/**
 * The camera page with the camera permission: the host binds no camera (README), so the shutter takes
 * the capture error path and is usable again; a photo handed to the page's capture listener, as a
 * capture hands it on, opens the AI chat creator. No lens can be bound, so a lens switch goes back.
 */
@RunWith(RobolectricTestRunner::class)
class CalleRixShutterTest {

    @Test
    fun withNoCameraToBindTheShutterComesBackTheLensSwitchGoesBackAndAPhotoOpensTheChatCreator() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token"))
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        assertEquals("creator_entry", stackAfter { it.lastOrNull() == "creator_entry" }.last())
        MainViewModelProvider.getSelroToViewModel().switchToCameraPage()
        val camera = MainViewModelProvider.getCalleRixViewModel()
        awaitOrFail { camera.onCloseRequest != null }

        val shutterStates = mutableListOf<Boolean>()
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { camera.uiState.collect { shutterStates += it.isShotButtonEnabled } }
        // The controls by size: the shutter is 76 dp, the lens switch 32 dp.
        fun control(dp: Int) = nodes(activity).single {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.size.width == (dp * activity.resources.displayMetrics.density).roundToInt()
        }
        control(76).config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { false in shutterStates && camera.uiState.value.isShotButtonEnabled }
        control(76) // tappable again
        watch.cancel()

        // No front lens to bind either: once CameraX is up, the switch goes back, and the page's facing follows it there.
        awaitOrFail { (camera.previewController as CameraController2).cameraProvider != null }
        control(32).config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { camera.uiState.value.cameraRotationAngle == 360f }
        assertEquals(CameraFacing.FACING_BACK, camera.uiState.value.cameraFacingState)

        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        ImageCache.putCachedBytes("cache_shot.jpg", jpeg)
        CalleRixCaptureListener(camera).write("cache_shot.jpg", jpeg, ImageParam(30, 40, listOf(0xFF336699.toInt())))

        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
    }
}
