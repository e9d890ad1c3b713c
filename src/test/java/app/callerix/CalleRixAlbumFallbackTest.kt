package app.callerix

import android.app.Activity
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.camera.CameraController2
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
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
import kotlin.math.abs
import kotlin.math.roundToInt
import testing.answerPermissionPrompt
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * Without photo access, the album page's card leads through its camera cell to the camera screen, which
 * asks for the camera when it first opens and then for the photos; both allowed, CameraX starts (the host
 * has no camera it can capture with, README), and the screen's album button leads back to the album page,
 * whose grid now shows the device's photo; tapped, it opens the creation screen.
 */
@RunWith(RobolectricTestRunner::class)
class CalleRixAlbumFallbackTest {

    @Test
    fun photoAccessAllowedOnTheCameraScreenFillsTheAlbumItsAlbumButtonLeadsTo() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_2.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        AlbumPickerScreenTest.photoPath = photo.path
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token"))
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        assertEquals("creator_entry", stackAfter { it.lastOrNull() == "creator_entry" }.last())
        val entry = MainViewModelProvider.getSelroToViewModel()
        val openAlbum = app.getString(com.callelor.moment.home.R.string.home_album_open_album)
        // No photo access: the card that asks for it, with the camera cell at its top left (a tap counts after 300 ms).
        awaitOrFail { openAlbum in texts(activity) && SystemClock.uptimeMillis() > 1300 }
        cells(activity).single().config[SemanticsActions.OnClick].action!!.invoke()
        val camera = MainViewModelProvider.getCalleRixViewModel()
        awaitOrFail { camera.onCloseRequest != null }

        // Each prompt allowed as it comes (the app's start asks for notifications): the screen's own request for the
        // camera, then its request for the photos. CameraX is up.
        awaitOrFail {
            answerPermissionPrompt(activity, true)
            camera.uiState.value.hasCameraPermission && PermissionProxy.hasPermissions(PermissionType.READ_STORAGE) &&
                (camera.previewController as CameraController2).cameraProvider != null
        }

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
        // The photo sits in the On This Day card, below its camera cell.
        awaitOrFail { openAlbum !in texts(activity) && cells(activity).size == 2 }
        cells(activity).maxBy { it.boundsInRoot.top }.config[SemanticsActions.OnClick].action!!.invoke()

        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
    }

    /** The grid's tappable cells without text at its left edge: camera cells and photos. */
    private fun cells(activity: Activity) = nodes(activity).filter {
        it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.boundsInRoot.left == 0f && it.boundsInRoot.width in 50f..200f
    }
}
