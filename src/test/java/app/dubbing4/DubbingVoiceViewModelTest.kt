/*
 * Exercises DubbingVoiceViewModel against the local server's dubbing/voices path. It covers the
 * voice page loading its list, paging that merges by voice id, a failed refresh keeping the voices
 * already shown, app-wide rename and delete events editing the list, and the loading placeholder's
 * layout. Each test signs in first. The voices helper builds the JSON page the server returns.
 */
package app.dubbing4

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import app.account.AccountHelper
import app.dubbing.voicepage.VoicePageInitParam
import app.dubbing.widget.VoiceLoadingContent
import app.dubbing3.VoiceTrialViewModel
import app.event2.AppEvents
import app.event2.VoiceEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil
import testing.nodes

@RunWith(RobolectricTestRunner::class)
class DubbingVoiceViewModelTest {

    /**
     * Shared page parameters: the recommend tab for project p1 and character Ann.
     */
    private val param = VoicePageInitParam(
        tabInfo = VoiceTabInfo(name = "Recommend", value = VoiceTabInfo.RECOMMEND_TAB_VALUE),
        projectId = "p1",
        character = DubbingCharacter(name = "Ann"),
        modCount = 0
    )

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
    }

    /**
     * Builds a voices page from id:name strings, split at the first colon. For example, v1:Warm
     * gives voice_id v1 and name Warm. has_next defaults to false.
     */
    private fun voices(vararg ids: String, hasNext: Boolean = false) =
        """{"code":0,"data":{"list":[${ids.joinToString(",") { """{"voice_id":"${it.substringBefore(':')}","name":"${it.substringAfter(':')}"}""" }}],"has_next":$hasNext}}"""

    @Test
    fun voicePageShowsTheCharactersVoicesFromTheServer() {
        LocalServer.serve { path, _ -> if (path == "dubbing/voices") voices("v1:Warm", "v2:Deep") else null }
        ShadowChoreographer.setPaused(true)
        val viewModel = DubbingVoiceViewModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // Composing VoicePageContent with this view model is what starts the load; no fetch is
        // called by hand in this test.
        activity.setContent { VoicePageContent(param, 0.dp, null, viewModel, VoiceTrialViewModel()) }
        awaitUntil { viewModel.voices.value.isNotEmpty() }

        assertEquals(listOf("Warm", "Deep"), viewModel.voices.value.map { it.name })
    }

    @Test
    fun nextPageMergesByVoiceIdAndAFailedRefreshKeepsTheList() {
        var failing = false
        LocalServer.serve { path, _ ->
            when {
                path != "dubbing/voices" -> null
                failing -> """{"code":500,"msg":"busy"}"""
                // The first request returns A and B with more to come. Every later request returns
                // B2 and C.
                LocalServer.requests.count { it == path } == 1 -> voices("a:A", "b:B", hasNext = true)
                else -> voices("b:B2", "c:C")
            }
        }
        val viewModel = DubbingVoiceViewModel().apply { initParam = param }
        viewModel.refreshVoices()
        awaitUntil { !viewModel.uiState.value.isLoadingPage }
        viewModel.loadMoreData()
        // Voices merge by voice_id. The second page's b replaces B with B2 in place and c is
        // appended, so three voices remain, A, B2 and C, not four.
        awaitUntil { viewModel.uiState.value.voices.size == 3 }
        assertEquals(listOf("A", "B2", "C"), viewModel.uiState.value.voices.map { it.name })

        // has_next false on the second page turns paging off.
        assertFalse(viewModel.uiState.value.hasMoreData)

        failing = true
        // This refresh gets code 500 while voices are already shown.
        viewModel.refreshVoices()
        // A failed refresh over shown voices leaves paging on.
        awaitUntil { viewModel.uiState.value.hasMoreData }
        val state = viewModel.uiState.value
        assertTrue(state.hasMoreData)
        assertEquals(listOf("A", "B2", "C"), state.voices.map { it.name })
        // The failure is not marked as a load failure, because the earlier list is still shown.
        assertFalse(state.isLoadFailed)
    }

    @Test
    fun renamedAndDeletedVoicesReachTheVoicePage() {
        LocalServer.serve { path, _ -> if (path == "dubbing/voices") voices("v1:Warm", "v2:Deep") else null }
        val viewModel = DubbingVoiceViewModel().apply { initParam = param }
        viewModel.refreshVoices()
        awaitUntil { viewModel.uiState.value.voices.isNotEmpty() }

        // Both events go through the app-wide AppEvents bus, not through a call on the view model.
        AppEvents.emit(VoiceEvent.VoiceRenamed(voiceId = "v2", newName = "Calm"))
        AppEvents.emit(VoiceEvent.VoiceDeleted("v1"))
        // Lets the main looper run for 50 ms so the collected events are applied before the check.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)

        // v2 survives under its new name Calm, and v1 is gone.
        assertEquals(listOf("Calm"), viewModel.voices.value.map { it.name })
    }

    @Test
    fun loadingVoicePageDrawsItsPlaceholderRows() {
        LocalServer.serve { _, _ -> null }
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Only the placeholder composable is rendered, with no view model behind it.
        activity.setContent { VoiceLoadingContent() }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        // Ten drawn rows run past the window, so the list scrolls; ten empty rows would fit.
        val range = nodes(activity).firstNotNullOf { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) }
        // A positive maximum scroll range means the rows are taller than the window.
        assertTrue(range.maxValue() > 0f)
    }
}
