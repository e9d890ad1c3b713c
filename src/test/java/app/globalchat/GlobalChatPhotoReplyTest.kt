/*
 * Picks a photo through the album screen and sends it with a text as the chat's start (113). It
 * then sends a second text and checks that this one goes out as 114 with no photo. A local PNG
 * backs a stub media provider, and the HTTP stub answers the project id and the upload. The socket
 * server answers each of the two actions with a content frame and a round end. The test records
 * the image bubble count between the two sends, so the second send can show that no bubble was
 * added.
 */
package app.globalchat

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import mfis.AlbumPickerScreenTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.WsServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * After a message with a photo starts the chat, the next text goes out as the session's reply
 * (action 114) without the photo: the photo has left the input's tray and its bubble shows once.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatPhotoReplyTest {

    @Test
    fun theTextAfterAPhotoMessageIsTheSessionsReplyWithoutThePhoto() {
        // Writes a 40×30 PNG into the app's files, points the album's stub provider at it and
        // grants the read permissions, so the album lists one photo.
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_4.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        AlbumPickerScreenTest.photoPath = photo.path
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Each answer ends its round (action 302), which gives the input back.
        fun answer(id: Int, text: String) = listOf(
            """{"action":205,"msg_id":"m$id","project_id":"p9","data":{"content":"$text"}}""",
            """{"action":302,"msg_id":"e$id","project_id":"p9","data":{}}""",
        )
        // Only 113 and 114 are answered; every other frame gets nothing back.
        val server = WsServer { frame ->
            when (JSONObject(frame).optInt("action")) {
                113 -> answer(1, "A garden map")
                114 -> answer(2, "Now with a pond")
                else -> emptyList()
            }
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            when (path) {
                "project/id/generate" -> """{"code":0,"data":{"project_id":"p9"}}"""
                "oss/upload" -> """{"code":0,"data":{"file_path":"https://cdn.example/garden.png"}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        val input = { nodes(activity).first { SemanticsActions.OnImeAction in it.config } }
        awaitOrFail { runCatching { input() }.isSuccess }
        // Each send waits for the field, sets its text and waits until the field shows that text
        // before pressing the IME action, so the action never fires on an old or empty field.
        fun send(text: String) {
            awaitOrFail { runCatching { input() }.isSuccess }
            input().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            awaitOrFail { input().config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text == text }
            input().config[SemanticsActions.OnImeAction].action!!.invoke()
        }

        // The input's image button (its last icon) opens the album; the picked photo comes back to the tray.
        val field = input()
        // Among the field's siblings that take clicks, the last one is taken as the image button.
        nodes(activity).last { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        stackAfter { it.lastOrNull() == "album_picker" }
        // drop(1) skips the first tappable node, and the last of the rest is taken as the photo's
        // cell; it is null while nothing else is tappable.
        val cell = { nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.drop(1).lastOrNull() }
        // The cell must have no text, which tells it apart from a chip carrying the Camera count.
        awaitOrFail { "Camera (1)" in texts(activity) && cell()?.config?.getOrNull(SemanticsProperties.Text) == null }
        cell()!!.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { "Confirm (1/4)" in texts(activity) }
        // Confirming must bring the chat screen back to the top of the navigation stack.
        click(activity, "Confirm (1/4)")
        stackAfter { it.lastOrNull() == "global_chat_creator" }
        val chat = MainViewModelProvider.getHomeMainViewModel().dialogQueueFlow.value.single().viewModel
        // The photo stays in the tray until the upload's CDN path has been set on it.
        awaitOrFail { chat.state().value.pendingConversationImages.singleOrNull()?.cdnPath == "https://cdn.example/garden.png" }

        val action = { frame: String -> JSONObject(frame).optInt("action") }
        // Image bubbles are counted as nodes whose content description is a single empty string.
        val images = { nodes(activity).count { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") } }
        send("Stitch these into one garden map")
        awaitOrFail { "A garden map" in texts(activity) && images() > 0 }
        // single fails unless exactly one 113 went out, and that start must carry the uploaded
        // path.
        assertTrue(server.received.single { action(it) == 113 }.contains("https://cdn.example/garden.png"))
        val bubbles = images()
        // Once the start has been answered, the tray must already be empty.
        assertTrue(chat.state().value.pendingConversationImages.isEmpty())

        send("Add a small pond by the gate")
        awaitOrFail { "Now with a pond" in texts(activity) }
        // single requires exactly one 114 frame by the time the second answer shows.
        val reply = server.received.single { action(it) == 114 }
        assertTrue(reply, "Add a small pond by the gate" in reply)
        assertFalse(reply, "garden.png" in reply)
        assertEquals(1, server.received.count { action(it) == 113 })
        assertTrue(chat.state().value.pendingConversationImages.isEmpty())
        // An unchanged bubble count shows the photo was not drawn a second time.
        assertEquals(bubbles, images())
    }
}
