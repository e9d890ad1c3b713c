package app.story

import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.media3.common.Player
import androidx.startup.InitializationProvider
import app.player.state.LivePhotoViewModel
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.openApp
import testing.texts

/**
 * A feed story whose first page is a live photo (dynamic_status 1, a video on the page), with another
 * story after it: its video plays while the card's progress runs, and pauses when a tap in the middle
 * of the card pauses it.
 */
@RunWith(RobolectricTestRunner::class)
class StoryLivePhotoPlaybackTest {

    /** The view models the activity and its navigation entries (their own stores) keep. */
    private fun viewModels(activity: ComponentActivity): List<ViewModel> {
        fun ViewModelStore.all() = keys().mapNotNull { get(it) }
        val top = activity.viewModelStore.all()
        return top + top.filter { it.javaClass.simpleName == "EntryViewModel" }.flatMap { entries ->
            (entries.javaClass.getDeclaredField("owners").apply { isAccessible = true }.get(entries) as Map<*, *>)
                .values.filterIsInstance<ViewModelStore>().flatMap { it.all() }
        }
    }

    /**
     * One second of 8-bit mono sound at 8 kHz as a WAV file: the host has no media codecs, and a
     * track that no renderer takes still plays on the player's own clock. Every byte is below 0x80,
     * so the local server sends it as it is.
     */
    private fun clip(): String {
        fun int(v: Int) = String(CharArray(4) { (v shr (8 * it) and 0xff).toChar() })
        fun short(v: Int) = int(v).take(2)
        return "RIFF" + int(36 + 8000) + "WAVEfmt " + int(16) + short(1) + short(1) + int(8000) + int(8000) +
            short(1) + short(8) + "data" + int(8000) + "@".repeat(8000)
    }

    @Test
    fun livePhotoPlaysWhileTheCardProgressRunsAndPausesWithIt() {
        // The manifest's start-up provider runs as the system runs it when the process starts: the
        // app's process lifecycle (the card's progress waits for the app in the foreground) needs it.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = openApp { path, _ ->
            when (path) {
                "feed" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1","likes":12,""" +
                    """"dynamic_status":1,"creator":{"user_id":"a1","nickname":"Ann"},"images":[{"url":"p0.png","video_url":""" +
                    """"http://${MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", null)}/lp/s1.wav"}]}},""" +
                    """{"item_type":1,"item_id":"s2","story":{"story_id":"s2","likes":9,"creator":{"user_id":"a2","nickname":"Bo"},"images":[{"url":"p1.png"}]}}]}}"""
                "/lp/s1.wav" -> clip()
                else -> null
            }
        }
        fun player(): Player? = viewModels(activity).filterIsInstance<LivePhotoViewModel>()
            .map { it.player.value }.firstOrNull { it.currentMediaItem != null }
        awaitOrFail { "12" in texts(activity) && "/lp/s1.wav" in LocalServer.requests }
        awaitOrFail { texts(activity); player()?.isPlaying == true }

        // A tap in the middle of the card pauses its progress, and the live photo with it.
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 60L)) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, root.width / 2f, root.height / 2f, 0))
            ShadowLooper.idleMainLooper()
        }
        awaitOrFail { texts(activity); player()?.let { !it.playWhenReady && !it.isPlaying } == true }
    }
}
