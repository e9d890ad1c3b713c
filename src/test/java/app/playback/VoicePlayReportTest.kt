package app.playback

import android.content.Context
import android.media.AudioManager
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.SentEvents
import testing.awaitUntil
import testing.openApp
import testing.texts

/**
 * A story that plays in the feed, with another story after it, reports each dubbed line it plays as
 * the analytics event voice_play. The app sends it through ByteDance AppLog alone (no API of the app's own server
 * takes it), so AppLog's collector is its server: the test takes what reaches AppLog.onEventV3.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.applog"], shadows = [SentEvents::class])
class VoicePlayReportTest {

    @Test
    fun aPlayedStoryReportsItsVoiceToAppLog() {
        // A device with its music volume up (the host's is 0), and the manifest's start-up provider
        // run as the system runs it when the process starts.
        ApplicationProvider.getApplicationContext<Context>().getSystemService(AudioManager::class.java)!!
            .setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = openApp(config = """{"dubbing":{"feature_enabled":true}}""") { path, _ ->
            if (path != "feed") null else """{"code":0,"data":{"req_id":"r1","items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1",""" +
                """"project_type":4,"creator":{"user_id":"a1","nickname":"Ann"},"images":[{"url":"p0.png"}],"dubbing":{"dubbing_enabled":true,""" +
                """"dialogues":[{"page_index":0,"line_index":0,"speaker":"Mia","voice_id":"custom_v1","audio_url":"v1.mp3","audio_duration_ms":2000}]}}},""" +
                """{"item_type":1,"item_id":"s2","story":{"story_id":"s2","creator":{"user_id":"a2","nickname":"Bo"},"images":[{"url":"p1.png"}]}}]}}"""
        }
        awaitUntil { texts(activity); SentEvents.events.any { it.first == "voice_play" } }
        val params = SentEvents.events.firstOrNull { it.first == "voice_play" }?.second ?: JSONObject()
        assertEquals(
            listOf("r1", "s1", "a1", "custom_v1", "Mia", "0", "feed", "clone"),
            listOf("req_id", "group_id", "author_id", "voice_id", "character_name", "current_page", "from_page", "voice_source")
                .map { params.optString(it) },
        )
    }
}
