package livephoto

import app.player.state.LivePhotoViewModel
import cache.LivePhotoCache
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.StoryPage
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** A story page with a live photo plays its motion, loaded through the live photo cache, while the story runs. */
@RunWith(RobolectricTestRunner::class)
class LivePhotoPlayerTest {

    private fun le(n: Int, bytes: Int) = String(CharArray(bytes) { i -> ((n shr (8 * i)) and 0xff).toChar() })

    /** One second of 8-bit mono PCM at 8 kHz as a WAV file; every byte stays below 0x80 so the text server sends it unchanged. */
    private fun wav(): String {
        val samples = 8000
        return "RIFF" + le(36 + samples, 4) + "WAVE" + "fmt " + le(16, 4) + le(1, 2) + le(1, 2) +
            le(8000, 4) + le(8000, 4) + le(1, 2) + le(8, 2) + "data" + le(samples, 4) + "@".repeat(samples)
    }

    @Test
    fun livePhotoOfARunningStoryPlaysFromTheCache() {
        LocalServer.serve { _, _ -> null }
        val video = "http://" + MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "") + "/lp/p1.wav"
        LocalServer.serve { path, _ -> if (path == "/lp/p1.wav") wav() else null }
        val page = StoryPage(1, ImageInfo(videoUrl = video), emptyList())
        val cards = LivePhotoViewModel()
        val playback = cards.playerHolder

        playback.updateLivePhotoData(page, 1)
        playback.updateProgressRunning(true)
        val player = playback.getPlayerHolder()
        awaitUntil { player.playbackState.value == PlayerState.PLAYING }

        assertEquals(PlayerState.PLAYING, player.playbackState.value)
        assertTrue(LivePhotoCache.isCached(video))
        assertTrue(LocalServer.requests.contains("/lp/p1.wav"))
        playback.release()
    }
}
