/*
 * Signs in u1 with an old avatar, builds MainActivity, hands AvatarCropViewModel a 200x200 bitmap
 * and runs cropAndUploadAvatar against a server whose upload answer is chosen per call. With no
 * upload answer, the test checks that no profile body was sent, that the navigation callback never
 * ran, that the save loading is off and that the stored avatar is still the old URL.
 */
package app.avatarcrop

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.account.AccountHelper
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer

/** Saving a cropped avatar whose upload fails (a save that succeeds: AvatarChangeTest). */
@RunWith(RobolectricTestRunner::class)
class AvatarCropSaveTest {

    private val profileBodies = mutableListOf<String>()
    /**
     * Set only by navigateToMineProfile, so it shows whether the save left the crop screen.
     */
    private var backToMe = false

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        AccountHelper.saveUserProfile(UserProfile(userId = "u1", nickname = "Me", avatar = "https://cdn/old.jpg"))
    }

    private fun cropAndSave(uploadAnswer: String?): AvatarCropViewModel {
        LocalServer.serve { path, body ->
            when (path) {
                "cloud/sts_token" -> """{"code":500,"msg":"no oss"}"""
                "oss/upload" -> uploadAnswer
                "users/profile" -> { profileBodies += body; """{"code":0,"data":{}}""" }
                else -> null
            }
        }
        // The Me page's view models, which the save updates, belong to the main screen.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val viewModel = AvatarCropViewModel()
        // Both callbacks are replaced, the back action with a no-op and the profile navigation
        // with the flag setter.
        viewModel.triggerBackAction = {}
        viewModel.navigateToMineProfile = { backToMe = true }
        // The bitmap is set directly instead of being loaded from a picked file.
        viewModel._avatarBitmap.value = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Crops a 100x100 area at scale 1 and offset zero, and waits for the whole crop and upload
        // to return.
        runBlocking { viewModel.cropAndUploadAvatar(Size(100f, 100f), 1f, 1f, Offset.Zero) }
        return viewModel
    }

    /** A failed upload saves nothing and stays on the crop screen. */
    @Test
    fun failedUploadKeepsTheOldAvatar() {
        // Null leaves "oss/upload" unanswered while the request is still recorded.
        val viewModel = cropAndSave(null)

        assertTrue(LocalServer.requests.toString(), "oss/upload" in LocalServer.requests)
        assertTrue(profileBodies.isEmpty())
        assertFalse(backToMe)
        assertFalse(viewModel.uiState.value.showSaveLoading)
        assertEquals("https://cdn/old.jpg", AccountHelper.currentUserProfile()?.avatar)
    }
}
