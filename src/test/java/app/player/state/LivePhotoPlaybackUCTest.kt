/*
 * Plays a generated one-second WAV from the local server through the live photo player holder. It
 * follows the player state flow as the story's progress-running flag and the live photo data
 * change. updateLivePhotoData and updateProgressRunning are called in turn, and awaitUntil polls
 * the state after each change.
 */
package app.player.state

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.StoryPage
import com.tencent.mmkv.MMKV
import livephoto.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** A playing live photo follows the story: it pauses when the story's progress stops and stops when live photo is off. */
@RunWith(RobolectricTestRunner::class)
class LivePhotoPlaybackUCTest {

    /**
     * Writes n as `bytes` chars, lowest byte first. For example, le(1, 2) gives the chars 1 and 0.
     */
    private fun le(n: Int, bytes: Int) = String(CharArray(bytes) { i -> ((n shr (8 * i)) and 0xff).toChar() })

    /** One second of 8-bit mono PCM at 8 kHz as a WAV file, all bytes below 0x80. */
    private fun wav(): String =
        "RIFF" + le(8036, 4) + "WAVEfmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(8000, 4) +
            le(1, 2) + le(8, 2) + "data" + le(8000, 4) + "@".repeat(8000)

    @Test
    fun pausesWithTheStoryAndStopsWhenLivePhotoIsOff() {
        LocalServer.serve { _, _ -> null }
        // The address is read only after a first serve call. The handler that answers the WAV is
        // installed once the URL is known.
        val video = "http://" + MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "") + "/lp/p2.wav"
        LocalServer.serve { path, _ -> if (path == "/lp/p2.wav") wav() else null }
        val page = StoryPage(0, ImageInfo(videoUrl = video), emptyList())
        val playback = LivePhotoViewModel().playerHolder
        val state = playback.getPlayerHolder().playbackState
        playback.updateLivePhotoData(page, 1)
        playback.updateProgressRunning(true)
        awaitUntil { state.value == PlayerState.PLAYING }

        playback.updateProgressRunning(false)
        awaitUntil { state.value == PlayerState.PAUSED }
        assertEquals(PlaybackState.PAUSE, playback.playState)
        assertEquals(PlayerState.PAUSED, state.value)

        playback.updateProgressRunning(true)
        playback.updateLivePhotoData(page, 0)
        awaitUntil { state.value == PlayerState.IDLE }
        assertEquals(PlaybackState.STOP, playback.playState)
        assertEquals(PlayerState.IDLE, state.value)
        playback.release()
    }
}
