package app.fenbelix

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.dialog3.DialogManager
import com.callelor.moment.common.bean.UserInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.SentEvents
import testing.awaitOrFail
import testing.nodes
import testing.openApp
import testing.texts

/**
 * While the home feed holds only interactive comics, the swipe guide goes up over the first comic
 * (its guide_show reaches AppLog); a swipe up on it closes it and the feed moves to the next comic.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.applog"], shadows = [SentEvents::class])
class FenbeLixSwipeGuideTest {

    private fun comic(id: String, likes: Int) =
        """{"item_type":2,"item_id":"$id","interactive_comic":{"content_id":"$id","likes":$likes,""" +
            """"creator":{"user_id":"a$id","short_id":"a$id","nickname":"Ann"},"player":{"h5_uri":"https://example.invalid/$id"}}}"""

    @Test
    fun swipeGuideShowsOverTheFirstComicAndASwipeOnItMovesTheFeedOn() {
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token")) { path, _ ->
            if (path == "feed") """{"code":0,"data":{"items":[${comic("c1", 14)},${comic("c2", 15)}],"extra":{"interactive_story_only":true}}}"""
            else null
        }
        awaitOrFail {
            "14" in texts(activity) && SentEvents.events.any { (event, params) ->
                event == "guide_show" && params.optString("guide_name") == "interaction_story_swipe"
            }
        }

        // An upward swipe from near the bottom of the screen, on the guide that covers it.
        val root = activity.window.decorView
        val x = root.width / 2f
        val startY = root.height * 0.8f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, at: Long) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, y, 0))
            ShadowLooper.idleMainLooper()
        }
        send(MotionEvent.ACTION_DOWN, startY, 0)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, startY - it * root.height * 0.04f, it * 16L) }
        send(MotionEvent.ACTION_UP, startY - root.height * 0.4f, 176)

        // The guide is gone and the feed shows its second (last) comic: its pager offers a page up.
        awaitOrFail {
            DialogManager.currentDialog.value == null &&
                nodes(activity).any { it.config.getOrNull(SemanticsActions.PageUp) != null }
        }
    }
}
