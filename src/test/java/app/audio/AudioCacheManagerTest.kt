/*
 * Serves 4096 bytes at a path with no file extension, then downloads it through the
 * AudioCacheManager built with the music screen's cache directory and count limit. The returned
 * path must equal getCachePath for the URL, and isCached must report the file.
 */
package app.audio

import app.music2.MusicViewModel
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

/** A story's music is downloaded once into the app's audio cache and played from there. */
@RunWith(RobolectricTestRunner::class)
class AudioCacheManagerTest {

    @Test
    fun musicWhoseUrlEndsWithoutAnExtensionIsCached() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, _ -> if (path == "/music/tracks/m1") "a".repeat(4096) else null }
        // The URL's host is the one stored under MOCK_SERVER_ADDRESS in the default MMKV, and the
        // path is the one the handler answers.
        val url = "http://" + MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "") + "/music/tracks/m1"
        val cache = AudioCacheManager.getInstance(MusicViewModel.AUDIO_CACHE_DIR, MusicViewModel.MAX_CACHE_COUNT)

        val path = runBlocking { cache.downloadAudio(url) }

        assertEquals(cache.getCachePath(url), path)
        assertTrue(cache.isCached(url))
    }
}
