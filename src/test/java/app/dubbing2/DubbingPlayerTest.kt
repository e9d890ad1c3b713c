package app.dubbing2

import androidx.test.core.app.ApplicationProvider
import app.audio3.ExoAudioPlayer
import com.callelor.moment.common.bean.dubbing.DubbingDialogue
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The story's dubbing plays its lines through ExoPlayer, each clip fetched from its URL. */
@RunWith(RobolectricTestRunner::class)
class DubbingPlayerTest {

    private val held = CountDownLatch(1)
    private val started = CopyOnWriteArrayList<String>()
    private val progressRuns = CopyOnWriteArrayList<Boolean>()

    /** Clips under held/ load until the test ends; any other clip is not audio and fails. */
    private fun player(): Pair<DubbingPlayer, String> {
        LocalServer.serve { path, _ -> if (path.startsWith("/held/")) held.await(20, TimeUnit.SECONDS).let { null } else null }
        val player = DubbingPlayer(ExoAudioPlayer(ApplicationProvider.getApplicationContext()), { progressRuns += it }, {}) {
            started += it.speaker.orEmpty()
        }
        return player to "http://${MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "")}"
    }

    @Test
    fun aSequenceStartedWhileAClipLoadsPlaysItsFirstLine() {
        val (player, server) = player()
        player.playSequence(listOf(DubbingDialogue(speaker = "Mia", audioUrl = "$server/held/a.mp3")))
        awaitUntil { started.isNotEmpty() }

        // The page changes while Mia's clip still loads.
        player.playSequence(listOf(DubbingDialogue(speaker = "Bo", audioUrl = "$server/held/b.mp3")))
        awaitUntil(tries = 40) { started.size == 2 }
        held.countDown()

        assertEquals(listOf("Mia", "Bo"), started)
    }

    @Test
    fun aClipThatFailsLetsTheStoryProgressRunOn() {
        val (player, server) = player()
        player.playSequence(listOf(DubbingDialogue(speaker = "Mia", audioUrl = "$server/broken.mp3")))
        awaitUntil(tries = 100) { progressRuns.size == 2 }
        held.countDown()

        // Held back while the clip loaded, running again once it failed.
        assertEquals(listOf(false, true), progressRuns)
    }
}
