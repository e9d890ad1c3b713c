package app.onboarding

import app.account.AccountHelper
import app.brarotia.OnboardStep
import app.compose.stability.NavigationStackTracker
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil

/**
 * The login onboarding as the story card and the profile open it: its last step submits the
 * answers, leaves the flow and shows the submitted project as generating on home.
 */
@RunWith(RobolectricTestRunner::class)
class BraroTiaScreenTest {

    private fun stack(): List<String> = NavigationStackTracker.run { syncStack(); currentStack() }

    @Test
    fun finishedOnboardingSubmitsLeavesAndShowsTheProjectAsGenerating() {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "onboard/submit" -> """{"code":0,"data":{"project_id":"p1"}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitUntil { stack().isNotEmpty() }

        GlobalContext.get().get<NavigatorDispatcher>().emit(
            NavigationEvent.NavigateToBraroTia("test", "profile_oc_create", startStep = OnboardStep.FINISH)
        )
        awaitOrFail { "login_boarding" in stack() }
        awaitOrFail { "login_boarding" !in stack() }

        assertEquals(1, LocalServer.requests.count { it == "onboard/submit" })
        val home = MainViewModelProvider.getHomeMainViewModel()
        awaitUntil { home.activeProjectIdMutable.value != null }
        assertEquals("p1", home.activeProjectIdMutable.value)
    }
}
