package app.story

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.music2.MusicViewModel
import app.share.save.ImageMergeUtil
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.awaitOrFail
import testing.click
import testing.openApp
import testing.texts

/**
 * The author's story: its share sheet's background music item opens the story's music list; a
 * picked track is saved for the story and becomes the story's music. A share from the sheet (Weibo,
 * the story's images already saved) that the server took counts one more on the card.
 */
@RunWith(RobolectricTestRunner::class)
// Wide enough that the share sheet's action row shows all its items.
@Config(qualifiers = "w480dp-h800dp")
class StoryMusicPanelTest {

    private fun track(id: String, title: String) =
        """{"music_id":"$id","title":"$title","cover_url":null,"audio_url":""}"""

    /** The view models the activity and its navigation entries (their own stores) keep. */
    private fun viewModels(activity: ComponentActivity): List<ViewModel> {
        fun ViewModelStore.all() = keys().mapNotNull { get(it) }
        val top = activity.viewModelStore.all()
        return top + top.filter { it.javaClass.simpleName == "EntryViewModel" }.flatMap { entries ->
            (entries.javaClass.getDeclaredField("owners").apply { isAccessible = true }.get(entries) as Map<*, *>)
                .values.filterIsInstance<ViewModelStore>().flatMap { it.all() }
        }
    }

    @Test
    fun musicItemListsTheStoryTracksAndAPickedOneIsSavedForTheStory() {
        var saved = ""
        val activity = openApp(config = """{"ui":{"music_enabled":true}}""", user = UserInfo(userId = "me", accessToken = "token")) { path, body ->
            when (path) {
                "feed" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1","shares":41,"creator":{"user_id":"me","nickname":"Ann"},""" +
                    """"review_status":2,"images":[{"url":"http://127.0.0.1:1/p.png"}]}}]}}"""
                "users/story/drafts/music/list" ->
                    """{"code":0,"data":{"music_enabled":false,"recommend_music_list":[${track("m1", "Sea Breeze")},${track("m2", "Night Drive")}],"page":1}}"""
                "users/story/drafts/music" -> { saved = body; """{"code":0,"data":{}}""" }
                "item/share" -> """{"code":0,"data":{}}"""
                else -> null
            }
        }
        awaitOrFail { "41" in texts(activity) }

        click(activity, "41")
        awaitOrFail { "Background music" in texts(activity) }
        click(activity, "Background music")
        awaitOrFail { texts(activity).containsAll(listOf("Sea Breeze", "Night Drive")) }

        click(activity, "Night Drive")
        awaitOrFail { saved.isNotEmpty() }
        assertTrue(saved, "\"story_id\":\"s1\"" in saved && "\"music_id\":\"m2\"" in saved && "\"music_enabled\":true" in saved)
        // Once the server took it, the track is the story's music in the feed's MusicViewModel.
        awaitOrFail {
            viewModels(activity).filterIsInstance<MusicViewModel>()
                .any { it.uiState.value.isMusicEnable == true && it.uiState.value.selectedMusic?.musicId == "m2" }
        }

        // Weibo is there to open, and the story's decorated images were saved just now.
        val weibo = shadowOf(activity.packageManager)
        weibo.installPackage(PackageInfo().apply { packageName = "com.sina.weibo" })
        val composer = ComponentName("com.sina.weibo", "com.sina.weibo.Composer")
        weibo.addActivityIfNotPresent(composer)
        weibo.addIntentFilterForActivity(composer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("sinaweibo")
        })
        ImageMergeUtil.recordDecoratedSave("s1")
        click(activity, "41")
        val weiboName = activity.getString(R.string.home_share_channel_weibo)
        awaitOrFail { weiboName in texts(activity) }
        click(activity, weiboName)
        awaitOrFail { "42" in texts(activity) }
    }
}
