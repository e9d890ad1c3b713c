package app.onboarding

import app.brarotia.OnboardStep
import app.compose.stability.NavigationStackTracker
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.openApp

/**
 * The login onboarding as the story card and the profile open it: its last step submits the
 * answers, leaves the flow and shows the submitted project as generating on home.
 */
@RunWith(RobolectricTestRunner::class)
class BraroTiaScreenTest {

    private fun stack(): List<String> = NavigationStackTracker.run { syncStack(); currentStack() }

    @Test
    fun finishedOnboardingSubmitsLeavesAndShowsTheProjectAsGenerating() {
        openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            if (path == "onboard/submit") """{"code":0,"data":{"project_id":"p1"}}""" else null
        }

        navigate(NavigationEvent.NavigateToBraroTia("test", "profile_oc_create", startStep = OnboardStep.FINISH))
        awaitOrFail { "login_boarding" in stack() }
        awaitOrFail { "login_boarding" !in stack() }

        assertEquals(1, LocalServer.requests.count { it == "onboard/submit" })
        val home = MainViewModelProvider.getHomeMainViewModel()
        awaitUntil { home.activeProjectIdMutable.value != null }
        assertEquals("p1", home.activeProjectIdMutable.value)
    }
}
