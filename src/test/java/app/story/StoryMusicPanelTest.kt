package app.story

import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.awaitOrFail
import testing.click
import testing.openApp
import testing.texts

/** The author's story: its share sheet's background music item opens the story's music list; a picked track is saved for the story. */
@RunWith(RobolectricTestRunner::class)
// Wide enough that the share sheet's action row shows all its items.
@Config(qualifiers = "w480dp-h800dp")
class StoryMusicPanelTest {

    private fun track(id: String, title: String) =
        """{"music_id":"$id","title":"$title","cover_url":null,"audio_url":""}"""

    @Test
    fun musicItemListsTheStoryTracksAndAPickedOneIsSavedForTheStory() {
        var saved = ""
        val activity = openApp(config = """{"ui":{"music_enabled":true}}""", user = UserInfo(userId = "me", accessToken = "token")) { path, body ->
            when (path) {
                "feed" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1","shares":41,"creator":{"user_id":"me","nickname":"Ann"}}}]}}"""
                "users/story/drafts/music/list" ->
                    """{"code":0,"data":{"music_enabled":false,"recommend_music_list":[${track("m1", "Sea Breeze")},${track("m2", "Night Drive")}],"page":1}}"""
                "users/story/drafts/music" -> { saved = body; """{"code":0,"data":{}}""" }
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
    }
}
