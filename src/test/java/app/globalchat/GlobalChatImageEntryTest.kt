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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.LocalServer
import testing.SentEvents
import testing.WsServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * The chat input's image button is the image picker's entry: its click is reported as the image
 * input click (the analytics event global_chat_input_click, which the app sends through AppLog
 * alone, so AppLog's collector is its server), and the album opens. A photo picked there comes back
 * to the same chat, is uploaded, and goes out on the socket with the text as the user's image message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.applog"], shadows = [SentEvents::class])
class GlobalChatImageEntryTest {

    @Test
    fun theImageButtonReportsTheImageInputAndThePickedPhotoIsSentAsAnImageMessage() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_3.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        AlbumPickerScreenTest.photoPath = photo.path
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = WsServer()
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            when (path) {
                "project/id/generate" -> """{"code":0,"data":{"project_id":"p9"}}"""
                "oss/upload" -> """{"code":0,"data":{"file_path":"https://cdn.example/cat.png"}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        val input = { nodes(activity).first { SemanticsActions.OnImeAction in it.config } }
        awaitOrFail { runCatching { input() }.isSuccess }

        // The input bar's icons follow the text field: voice, mention, then the image button.
        val field = input()
        nodes(activity).last { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { SentEvents.events.any { it.first == "global_chat_input_click" && it.second.optString("input_method") == "image" } }
        assertEquals("album_picker", stackAfter { it.lastOrNull() == "album_picker" }.last())

        // The photo's cell is the last tappable node, after the folder chips; the confirm shows the count.
        val cell = { nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.drop(1).lastOrNull() }
        awaitOrFail { "Camera (1)" in texts(activity) && cell()?.config?.getOrNull(SemanticsProperties.Text) == null }
        cell()!!.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { "Confirm (1/4)" in texts(activity) }
        click(activity, "Confirm (1/4)")
        assertEquals(listOf("feed", "global_chat_creator"), stackAfter { it.lastOrNull() == "global_chat_creator" })
        // The chat's recover entry stayed while the album covered it; the send waits for the upload.
        val chat = MainViewModelProvider.getHomeMainViewModel().dialogQueueFlow.value.single().viewModel
        awaitOrFail { chat.state().value.pendingConversationImages.singleOrNull()?.cdnPath == "https://cdn.example/cat.png" }
        assertTrue("oss/upload" in LocalServer.requests)

        val images = { nodes(activity).count { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") } }
        awaitOrFail { runCatching { input() }.isSuccess }
        val shownBefore = images()
        input().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("My cat"))
        awaitOrFail { input().config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text == "My cat" }
        input().config[SemanticsActions.OnImeAction].action!!.invoke()
        awaitOrFail { server.received.any { JSONObject(it).optInt("action") == 113 && "https://cdn.example/cat.png" in it } }
        awaitOrFail { "My cat" in texts(activity) && images() > shownBefore }
    }
}
