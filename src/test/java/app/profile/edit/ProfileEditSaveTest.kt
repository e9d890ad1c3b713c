/*
 * Signs in a user with a stored profile, then runs AvatarViewModel's profile update against a stub
 * that refuses users/profile. The UI state is seeded as the edit panel would leave it, with the
 * new nickname and the loading flag on. updateAvatarCoroutine runs to completion under
 * runBlocking, so the checks see its final effect on the request log, onResult, the loading flag
 * and the stored profile.
 */
package app.profile.edit

import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

/** Saving the edit panel of the own profile when the server refuses (the accepted save: orfo.MeProfileEditTest). */
@RunWith(RobolectricTestRunner::class)
class ProfileEditSaveTest {

    /**
     * Holds the body of each users/profile request, so the test can check that exactly one save
     * was posted.
     */
    private val bodies = mutableListOf<String>()
    private val profile = UserProfile(userId = "u1", nickname = "Old", avatar = "https://cdn/old.png")

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        AccountHelper.saveUserProfile(profile)
    }

    /** A refused save hands nothing back (the panel stays open), ends the loading and keeps the stored profile. */
    @Test
    fun refusedSaveKeepsTheOldProfile() {
        LocalServer.serve { path, body -> if (path == "users/profile") { bodies += body; """{"code":400,"msg":"name taken"}""" } else null }
        val viewModel = AvatarViewModel()
        // The avatar path equals the stored avatar URL and only the nickname differs, matching
        // updateNickname = true and updateAvatar = false.
        viewModel.uiStateFlow.value = ProfileEditUiState(
            userProfile = profile,
            editNickName = "New",
            userUploadAvatar = ImageData(path = "https://cdn/old.png"),
            showUpdateProfileLoading = true,
        )
        var handedBack: UserProfile? = null
        viewModel.onResult = { handedBack = it }

        runBlocking {
            viewModel.updateAvatarCoroutine(
                "New", viewModel.uiState.value, AvatarType.USER, emptyList(),
                updateNickname = true, updateAvatar = false, fromAvatarType = AvatarType.USER,
                hasAvatarImage = false, hasCoverImage = false, updateCropArea = false, updateTags = false,
            )
        }

        assertEquals(1, bodies.size)
        assertNull(handedBack)
        assertFalse(viewModel.uiState.value.showUpdateProfileLoading)
        assertEquals("Old", AccountHelper.currentUserProfile()?.nickname)
    }
}
