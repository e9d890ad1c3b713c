/*
 * Writes a 40x30 PNG into the app's files directory, lists it through the album test provider and
 * grants read permissions. It then picks the photo into the input tray of a new global chat. No
 * upload path is served, so the upload fails. The test checks that the image is marked failed yet
 * still pending, that the text typed next goes out as an action 113 frame, and that the input is
 * then emptied.
 */
package app.globalchat

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import mfis.AlbumPickerScreenTest
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.WsServer
import testing.awaitOrFail
import testing.chatInput
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.sendInput
import testing.stackAfter
import testing.texts

/**
 * A photo whose upload fails stays in the input's tray as failed and no longer counts as uploading:
 * the text typed next goes out on the socket at once, and the input is cleared.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatFailedPhotoTest {

    @Test
    fun aTextAfterAFailedPhotoUploadIsSent() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_5.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        // Tells the album test provider which file to list as the photo.
        AlbumPickerScreenTest.photoPath = photo.path
        // Registers the provider under the "media" authority so the album picker can query it.
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        // Both permissions are granted, so the read check passes under either permission model.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = WsServer()
        server.pointAppHere()
        // The upload is not served, so it fails.
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        // chatInput throws until the field exists, and runCatching turns that into a poll.
        awaitOrFail { runCatching { chatInput(activity) }.isSuccess }

        // The input's image button (its last icon) opens the album; the picked photo comes back to the tray.
        val field = chatInput(activity)
        // Among the clickable siblings of the input field, excluding the field itself, the last
        // one is the image button.
        nodes(activity).last { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        stackAfter { it.lastOrNull() == "album_picker" }
        // Takes the clickable nodes minus the first one; the last of the rest is taken to be the
        // photo cell.
        val cell = { nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.drop(1).lastOrNull() }
        // Waits until the album shows its camera label and the chosen cell has no text of its own,
        // so the cell is the photo and not a labelled button.
        awaitOrFail { "Camera (1)" in texts(activity) && cell()?.config?.getOrNull(SemanticsProperties.Text) == null }
        cell()!!.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { "Confirm (1/4)" in texts(activity) }
        click(activity, "Confirm (1/4)")
        stackAfter { it.lastOrNull() == "global_chat_creator" }
        // The chat is the only dialog in the home queue at this point.
        val chat = MainViewModelProvider.getHomeMainViewModel().dialogQueueFlow.value.single().viewModel
        awaitOrFail { chat.state().value.failedConversationImages.isNotEmpty() }
        // A failed image still stays in the pending list.
        assertTrue(chat.state().value.pendingConversationImages.isNotEmpty())

        sendInput(activity, "A cat in the rain")
        // The text is sent as an action 113 frame without waiting on the failed upload.
        awaitOrFail { server.received.any { JSONObject(it).optInt("action") == 113 && "A cat in the rain" in it } }
        // An empty or missing editable text means the input has been cleared.
        awaitOrFail { chatInput(activity).config.getOrNull(SemanticsProperties.EditableText)?.text.isNullOrEmpty() }
    }
}
