/*
 * Runs a full avatar change through the app's UI. It writes a 40x40 PNG, exposes it through
 * AlbumPickerScreenTest's provider under "media", grants the read permissions, and opens the app
 * as u1 with answers for the profile, STS token, upload and items paths. It then opens the Me
 * page, taps the avatar and then "change avatar", picks the photo cell, confirms and saves the
 * crop. Finally it checks that one profile update carries the uploaded URL and that the stored
 * profile now holds it.
 */
package app.avatarcrop

import android.Manifest
import android.graphics.BitmapFactory
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.account.AccountHelper
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import mfis.AlbumPickerScreenTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * The own page's avatar opens its preview; "change avatar" opens the album picker, and the photo
 * picked there is cropped, uploaded and saved as the profile's avatar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarChangeTest {

    @Test
    fun pickedPhotoIsCroppedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_2.png")
        ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo)
        AlbumPickerScreenTest.photoPath = photo.path
        // A first native decode on a worker thread can abort the host's JVM; one on this thread first avoids it.
        BitmapFactory.decodeFile(photo.path)
        Robolectric.setupContentProvider(AlbumPickerScreenTest.Album::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val profileUpdates = CopyOnWriteArrayList<String>()
        // The STS token request is refused with code 500, and the test later expects the file to
        // have gone to "oss/upload", whose answer supplies the new URL.
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, body ->
            when (path) {
                "users/profile" -> {
                    // Only non-empty bodies are recorded, so empty-bodied profile requests are
                    // left out and profileUpdates holds only profile updates.
                    if (body.isNotEmpty()) profileUpdates += body
                    """{"code":0,"data":{"user_id":"u1","nickname":"Mia","avatar":"https://cdn/old.jpg"}}"""
                }
                "cloud/sts_token" -> """{"code":500,"msg":"no oss"}"""
                "oss/upload" -> """{"code":0,"data":{"file_path":"https://cdn/new.jpg"}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToMe("bottom_tab_click"))
        awaitOrFail { "Mia" in texts(activity) }
        // Lets 400 ms of queued main-thread work run before the node tree is searched.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        var avatar = nodes(activity).firstOrNull { "User Avatar" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        // The description sits on a node without a click action, so the loop climbs parents until
        // one has it; if none does, avatar stays null and the next line throws.
        while (avatar != null && SemanticsActions.OnClick !in avatar.config) avatar = avatar.parent
        avatar!!.config[SemanticsActions.OnClick].action!!.invoke()
        val change = activity.getString(com.callelor.moment.home.R.string.home_profile_change_avatar)
        awaitOrFail { change in texts(activity) }
        click(activity, change)

        // The photo's cell is the last tappable node without text once the picker shows it.
        val cell = { nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.drop(1).lastOrNull() }
        // Waits for the "Camera (1)" label and for the last tappable node to have no text, which
        // means the photo's cell is shown and is that last node.
        awaitOrFail { "Camera (1)" in texts(activity) && cell()?.config?.getOrNull(SemanticsProperties.Text) == null }
        cell()!!.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { "Confirm (1/1)" in texts(activity) }
        click(activity, "Confirm (1/1)")

        awaitOrFail { "Crop save" in texts(activity) }
        click(activity, "Crop save")
        // Both conditions are needed: an update must have been sent, and the locally stored
        // profile must carry the new URL.
        awaitOrFail { profileUpdates.isNotEmpty() && AccountHelper.currentUserProfile()?.avatar == "https://cdn/new.jpg" }
        // single() also requires that exactly one profile update was sent.
        assertTrue(profileUpdates.single(), "\"avatar\":\"https://cdn/new.jpg\"" in profileUpdates.single())
        assertTrue(LocalServer.requests.toString(), "oss/upload" in LocalServer.requests)
    }
}
