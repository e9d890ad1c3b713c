/*
 * Tests the character voice view model that AudioSettingsViewModel exposes as
 * dubbingCharacterViewModel. A rename event must reach every character using that voice. A manual
 * voice choice must survive server refreshes until it is set back or cleared. The on/off switch is
 * saved to dubbing/toggle for project p1 and put back when the server refuses. The last test holds
 * a voice-switch request on the server and changes project meanwhile, expecting the regenerate
 * state to end at IDLE. Project-bound view models come from an AudioSettingsViewModel after
 * setGlobalChatProjectContext.
 */
package app.voice.playback

import android.os.Looper
import app.event2.AppEvents
import app.event2.VoiceEvent
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import zendario.audio.AudioSettingsViewModel
import zendario.audio.LoadState

@RunWith(RobolectricTestRunner::class)
class DubbingViewModelTest {

    /**
     * Ann and Cid both use warm (v1), so renaming v1 must change two of the three characters.
     */
    private val warm = VoiceItem(voiceId = "v1", name = "Warm")
    private val deep = VoiceItem(voiceId = "v2", name = "Deep")

    private fun dubbingViewModel() = AudioSettingsViewModel().dubbingCharacterViewModel

    /**
     * Returns the view model for project "p1" together with the bodies of every dubbing/toggle
     * request, each of which gets the given answer.
     */
    private fun projectDubbingViewModel(answer: String): Pair<DubbingViewModel, MutableList<String>> {
        val bodies = CopyOnWriteArrayList<String>()
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, body -> if (path == "dubbing/toggle") { bodies += body; answer } else null }
        val settings = AudioSettingsViewModel()
        settings.setGlobalChatProjectContext("p1")
        return settings.dubbingCharacterViewModel to bodies
    }

    @Test
    fun renamedVoiceReachesEveryCharacterUsingIt() {
        val viewModel = dubbingViewModel()
        viewModel.updateDubbingInfo(
            DubbingInfo(
                dubbingEnabled = true,
                characters = listOf(
                    DubbingCharacter(name = "Ann", voice = warm),
                    DubbingCharacter(name = "Bob", voice = deep),
                    DubbingCharacter(name = "Cid", voice = warm)
                )
            )
        )

        AppEvents.emit(VoiceEvent.VoiceRenamed(voiceId = "v1", newName = "Sunny"))
        // Idling the main looper lets the emitted rename be handled before the state is read.
        shadowOf(Looper.getMainLooper()).idle()

        val state = viewModel.uiStateFlow.value
        assertEquals(listOf("Sunny", "Deep", "Sunny"), state.characters.map { it.voice?.name })
        // The selected character's voice must follow the rename, as well as the list and
        // getDubbingInfo.
        assertEquals("Sunny", state.selectedCharacter?.voice?.name)
        assertEquals(listOf("Sunny", "Deep", "Sunny"), viewModel.getDubbingInfo()?.characters?.map { it.voice?.name })
    }

    @Test
    fun manualVoiceChoiceOutlivesServerRefreshUntilCleared() {
        val viewModel = dubbingViewModel()
        val server = DubbingInfo(
            dubbingEnabled = true,
            characters = listOf(
                DubbingCharacter(name = "Narrator", isNarrator = true, voice = deep),
                DubbingCharacter(name = "Ann", voice = warm)
            )
        )
        viewModel.updateDubbingInfo(server)
        // The narrator is skipped when nothing is selected yet.
        assertEquals("Ann", viewModel.uiStateFlow.value.selectedCharacter?.name)

        // Picking deep overrides the server's warm for Ann, and sending the same server list again
        // still shows v2.
        viewModel.updateCharacterVoice(DubbingCharacter(name = "Ann", voice = warm), deep)
        viewModel.updateDubbingInfo(server)
        assertEquals("v2", viewModel.uiStateFlow.value.characters.single { it.name == "Ann" }.voice?.voiceId)

        // Going back to the server voice drops the override, so the next server list wins.
        viewModel.updateCharacterVoice(DubbingCharacter(name = "Ann", voice = deep), warm)
        val cool = VoiceItem(voiceId = "v3", name = "Cool")
        val refreshed = server.copy(characters = listOf(DubbingCharacter(name = "Ann", voice = cool)))
        // Ann was set back to warm, the server's own voice, so no override is left and the
        // refreshed list's v3 is taken as sent.
        viewModel.updateDubbingInfo(refreshed)
        assertEquals("v3", viewModel.uiStateFlow.value.characters.single().voice?.voiceId)

        viewModel.updateCharacterVoice(DubbingCharacter(name = "Ann", voice = cool), deep)
        // Ann is on deep again before this call. Clearing drops that override, so the state shows
        // the server's v3 once more.
        viewModel.clearVoiceCache()
        assertEquals("v3", viewModel.uiStateFlow.value.characters.single().voice?.voiceId)
    }

    @Test
    fun switchingDubbingOffIsSavedForTheProject() {
        val (viewModel, bodies) = projectDubbingViewModel("""{"code":0,"data":{"dubbing_enabled":false}}""")

        // Dubbing starts enabled here, so the toggle sends enabled false.
        viewModel.toggleDubbingEnabled()
        awaitUntil { bodies.isNotEmpty() }

        assertEquals(1, bodies.size)
        assertTrue(bodies.single().contains("\"project_id\":\"p1\""))
        assertTrue(bodies.single().contains("\"enabled\":false"))
        assertFalse(viewModel.uiStateFlow.value.dubbingEnabled)
    }

    @Test
    fun refusedSwitchIsPutBack() {
        val (viewModel, bodies) = projectDubbingViewModel("""{"code":500,"msg":"busy"}""")

        viewModel.toggleDubbingEnabled()
        // The switch flips at once, before the server answers. The wait below then lasts until the
        // refusal puts it back to true.
        assertFalse(viewModel.uiStateFlow.value.dubbingEnabled)
        awaitUntil { bodies.isNotEmpty() && viewModel.uiStateFlow.value.dubbingEnabled }

        assertTrue(viewModel.uiStateFlow.value.dubbingEnabled)
    }

    @Test
    fun switchingProjectDuringVoiceChangeEndsTheLoading() {
        val answer = CountDownLatch(1)
        ConfigHelper.setPrivacyAgree()
        // The handler blocks switch_voice_sync until released, then answers it with null like any
        // other path.
        LocalServer.serve { path, _ ->
            if (path == "dubbing/switch_voice_sync") answer.await(10, TimeUnit.SECONDS)
            null
        }
        val settings = AudioSettingsViewModel()
        settings.setGlobalChatProjectContext("p1")
        val viewModel = settings.dubbingCharacterViewModel
        viewModel.updateDubbingInfo(DubbingInfo(dubbingEnabled = true, characters = listOf(DubbingCharacter(name = "Ann", voice = warm))))
        // Ann's voice is changed so that confirmVoiceChanges has a change to send.
        viewModel.updateCharacterVoice(DubbingCharacter(name = "Ann", voice = warm), deep)

        settings.confirmVoiceChanges()
        awaitOrFail { "dubbing/switch_voice_sync" in LocalServer.requests }
        assertEquals(LoadState.LOADING, settings.audioSettingsStateFlow.value.regenerateState)
        settings.setGlobalChatProjectContext("p2")
        answer.countDown()

        // This is read straight after the release, with no wait, so IDLE has to come from the
        // switch to p2 and not from the server's answer.
        assertEquals(LoadState.IDLE, settings.audioSettingsStateFlow.value.regenerateState)
    }
}
