/*
 * Tests AccountSettingsViewModel's personalized recommendation switch against a local
 * users/settings endpoint. Before each test the user signs in as u1 with smart recommend on. In
 * the first test the server accepts the change: one body with false must be sent and false kept.
 * In the second the server refuses: the value must read false during the request and true again
 * after.
 */
package settings.account

import app.account.AccountHelper
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class AccountSettingsViewModelTest {

    /**
     * Bodies of users/settings requests made during a test.
     */
    private val bodies = mutableListOf<String>()

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        // Starts at true, so turning it off is a real change.
        UserSettingsManager.updateSmartRecommend(true)
    }

    @Test
    fun turningOffPersonalizedRecommendationIsSavedOnTheServer() {
        LocalServer.serve { path, body -> if (path == "users/settings") { bodies += body; """{"code":0,"data":{}}""" } else null }
        val viewModel = AccountSettingsViewModel()

        viewModel.updatePersonalizedSetting(enabled = false, oldValue = true)
        // Waits until the view model reports that the request has finished.
        awaitUntil { !viewModel.isUpdatingPersonalized }

        assertEquals(1, bodies.size)
        assertTrue(bodies.single().contains("\"smart_recommend\":false"))
        assertFalse(UserSettingsManager.userSettingsDataFlow.value.smartRecommend)
    }

    @Test
    fun refusedChangeIsRolledBack() {
        // The refusal comes as code 500 inside a JSON body.
        LocalServer.serve { path, _ -> if (path == "users/settings") """{"code":500,"msg":"busy"}""" else null }
        val viewModel = AccountSettingsViewModel()

        viewModel.updatePersonalizedSetting(enabled = false, oldValue = true)
        // The switch shows the new value while the request runs.
        assertFalse(UserSettingsManager.userSettingsDataFlow.value.smartRecommend)
        awaitUntil { !viewModel.isUpdatingPersonalized }

        // Back to the old value passed as oldValue.
        assertTrue(UserSettingsManager.userSettingsDataFlow.value.smartRecommend)
    }
}
