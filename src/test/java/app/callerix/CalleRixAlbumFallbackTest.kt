package app.callerix

import android.Manifest
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.camera.CameraController2
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import app.creator.entry.PickSource
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import mfis.AlbumPickerScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs
import kotlin.math.roundToInt
import testing.answerPermissionPrompt
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter

/**
 * The camera screen asks for the camera when it first opens; allowed, CameraX starts (the host has no
 * camera it can capture with, README), and the screen hands a photo on through its album button: back
 * on the album page, a device photo opens the creation screen.
 */
@RunWith(RobolectricTestRunner::class)
class CalleRixAlbumFallbackTest {

    @Test
    fun withTheCameraAllowedTheAlbumButtonOfTheCameraScreenLeadsToAPhotoHandedOn() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_2.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        AlbumPickerScreenTest.photoPath = photo.path
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token"))
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        assertEquals("creator_entry", stackAfter { it.lastOrNull() == "creator_entry" }.last())
        val entry = MainViewModelProvider.getSelroToViewModel()
        // What the album page's camera cell does.
        entry.switchToCameraPage()
        val camera = MainViewModelProvider.getCalleRixViewModel()
        awaitOrFail { camera.onCloseRequest != null }

        // The screen's own request for the camera, allowed: CameraX is up and the app still runs.
        awaitOrFail { answerPermissionPrompt(activity, true) }
        awaitOrFail { camera.uiState.value.hasCameraPermission && (camera.previewController as CameraController2).cameraProvider != null }

        // The album button is the nearest tappable node left of the 76 dp shutter, in its row.
        val tappable = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val shutter = tappable.single { it.size.width == (76 * activity.resources.displayMetrics.density).roundToInt() }.boundsInRoot
        tappable.filter { abs(it.boundsInRoot.center.y - shutter.center.y) < 2f && it.boundsInRoot.right <= shutter.left }
            .maxBy { it.boundsInRoot.right }.config[SemanticsActions.OnClick].action!!.invoke()
        // The entry ignores a jump within 1.2 s of the last; the test clock starts near 0, a device's never does.
        awaitOrFail {
            entry.uiStateFlow.value.pageType == PickSource.ALBUM && entry.fenviBexViewModel.state.value.images.isNotEmpty() &&
                SystemClock.elapsedRealtime() > 1300
        }
        // What the album page's photo cell does.
        entry.fenviBexViewModel.onPhotoClick(entry.fenviBexViewModel.state.value.images.first())

        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
    }
}
