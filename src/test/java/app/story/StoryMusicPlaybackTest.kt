/*
 * Checks that a feed story whose music object carries an audio URL on the local server makes the
 * app request that URL once the card shows. The handler answers only the feed path; every other
 * path gets null.
 */
package app.story

import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.openApp
import testing.texts

/** A story with background music plays it in the home feed: its track is fetched for the player. */
@RunWith(RobolectricTestRunner::class)
class StoryMusicPlaybackTest {

    @Test
    fun feedStoryFetchesItsMusicToPlay() {
        // The audio URL is built from the address stored under MOCK_SERVER_ADDRESS, so the track
        // request reaches LocalServer, where its path is recorded.
        val activity = openApp(config = """{"ui":{"music_enabled":true}}""") { path, _ ->
            if (path != "feed") null
            else """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1","likes":12,"creator":{"user_id":"a1","nickname":"Ann"},""" +
                """"music":{"music_id":"m1","title":"Sea Breeze","audio_url":"http://${MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", null)}/m1.mp3"}}}]}}"""
        }
        awaitOrFail { "12" in texts(activity) }
        // This only passes if the player asked for the track after the card with like count 12 was
        // drawn.
        awaitOrFail { "/m1.mp3" in LocalServer.requests }
    }
}
