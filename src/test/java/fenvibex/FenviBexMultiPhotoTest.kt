/*
 * Drives the album page of the creator entry with multi-photo upload turned on in the config. It
 * uses the one-photo media provider from FenviBexAlbumTest and a local server that answers only
 * the upload path. The test taps the lowest photo cell at the left edge and checks that it is
 * selected. It then submits the selection and expects the creation chat on top of the navigation
 * stack and an upload request on record.
 */
package fenvibex

import android.Manifest
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.LocalServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * With the multi-photo upload of the common config on, a tapped photo joins the selection instead of
 * opening the chat, the footer's button takes the selection, and the uploaded photos open the
 * creation chat.
 */
@RunWith(RobolectricTestRunner::class)
class FenviBexMultiPhotoTest {

    @Test
    fun selectedPhotosAreUploadedAndOpenTheCreationChat() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_4.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        FenviBexAlbumTest.photoPath = photo.path
        Robolectric.setupContentProvider(FenviBexAlbumTest.Photos::class.java, "media")
        // Access is granted before the app opens, so the page starts with photo access instead of
        // asking for it later.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The server answers oss/upload with a file path; every other path gets null.
        val activity = openApp(
            """{"image_mode_multi_upload":{"enable":true,"base_image_count":2}}""",
            user = UserInfo(userId = "me", accessToken = "token"),
        ) { path, _ -> if (path == "oss/upload") """{"code":0,"data":{"file_path":"https://cdn/p.png"}}""" else null }
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        val album = MainViewModelProvider.getSelroToViewModel().fenviBexViewModel
        val submit = app.getString(com.callelor.moment.home.R.string.home_creator_go_create_story)

        // Waits until the state lists 40 images and the elapsed-realtime clock is past 1300 ms.
        awaitOrFail { album.state.value.images.size == 40 && SystemClock.elapsedRealtime() > 1300 }
        // The newest photo, at the left of the On This Day card, below the camera cell.
        nodes(activity).filter {
            // Keeps nodes that can be clicked, have no text, sit at the root's left edge and are
            // 50 to 200 px wide. Of these, the lowest on screen is tapped by invoking its OnClick
            // action directly.
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.boundsInRoot.left == 0f && it.boundsInRoot.width in 50f..200f
        }.maxBy { it.boundsInRoot.top }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { submit in texts(activity) }
        // The tap put the photo with id 40 into the selection instead of opening the chat.
        assertEquals(listOf(40L), album.state.value.selectedPhotoItems.map { it.id })

        click(activity, submit)
        // stackAfter waits for the stack to end with the creation chat; the failure message of the
        // upload check lists all requests.
        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
        assertTrue(LocalServer.requests.toString(), "oss/upload" in LocalServer.requests)
    }
}
