package fenvibex

import android.Manifest
import android.app.Activity
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testing.awaitOrFail
import testing.navigate
import testing.openApp
import testing.texts

/**
 * Photo access allowed in the system settings, away from the app: back in the foreground, the album
 * page reads it again and shows the photos in place of the card that asked for it.
 */
@RunWith(RobolectricTestRunner::class)
class FenviBexForegroundTest {

    @Test
    fun photoAccessAllowedInTheSettingsShowsThePhotosOnReturn() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_5.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        FenviBexAlbumTest.photoPath = photo.path
        Robolectric.setupContentProvider(FenviBexAlbumTest.Photos::class.java, "media")
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token"))
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        val album = MainViewModelProvider.getSelroToViewModel().fenviBexViewModel
        val openAlbum = app.getString(com.callelor.moment.home.R.string.home_album_open_album)
        awaitOrFail { openAlbum in texts(activity) }

        // Away in the settings, as Robolectric's ActivityController pauses and resumes an activity.
        ReflectionHelpers.callInstanceMethod<Any?>(Activity::class.java, activity, "performPause")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ReflectionHelpers.callInstanceMethod<Any?>(Activity::class.java, activity, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType!!, true), ClassParameter.from(String::class.java, "resume"))

        awaitOrFail { album.state.value.hasFullReadPermission && openAlbum !in texts(activity) }
    }
}
