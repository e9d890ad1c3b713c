package app.fenbelix

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.click
import testing.nodes
import testing.openApp
import testing.texts

/**
 * An interactive comic in the home feed has its rail: a like is sent for the comic (item type 2)
 * and counted, its creator is followed, the share button opens the share sheet, where a copied link
 * is a share the server is told of and the card counts, and the comment button lists the comic's
 * comments.
 */
@RunWith(RobolectricTestRunner::class)
class FenbeLixFeedCardTest {

    @Test
    fun comicCardLikesFollowsSharesAndShowsComments() {
        val bodies = CopyOnWriteArrayList<Pair<String, String>>()
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token")) { path, body ->
            bodies += path to body
            when (path) {
                "feed" -> """{"code":0,"data":{"items":[{"item_type":2,"item_id":"c1","interactive_comic":{"content_id":"c1","project_id":"p1",""" +
                    """"likes":4,"comments":6,"shares":2,"creator":{"user_id":"a1","short_id":"a1","nickname":"Ann","avatar":""},""" +
                    """"player":{"h5_uri":"https://example.invalid/c1"}}}]}}"""
                "item/like", "users/follow", "item/share" -> """{"code":0,"data":{}}"""
                "item/share/link" -> """{"code":0,"data":{"share_url":"https://share.example/c1","share_params":{"share_id":"sh1"}}}"""
                "item/comment/list" -> """{"code":0,"data":{"total":1,"comments":[{"comment_id":"k1","content":[{"type":"text","text":"Great twist"}],""" +
                    """"like_count":0,"reply_count":0,"is_liked":false,"is_author":false,"is_self":false,"created_at":1,"user":{"user_id":"u9"}}]}}"""
                else -> null
            }
        }
        awaitOrFail { texts(activity).containsAll(listOf("4", "6", "2")) }

        click(activity, "4")
        awaitOrFail { "5" in texts(activity) }
        val like = JSONObject(bodies.first { it.first == "item/like" }.second)
        assertEquals(listOf(2, "c1", true), listOf(like.getInt("item_type"), like.getString("item_id"), like.getBoolean("like")))

        // The follow button is the small clickable under the avatar, above the like button.
        nodes(activity).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.height < 30f && n.boundsInRoot.left > 200f
        }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { bodies.any { it.first == "users/follow" } }
        assertEquals("a1", JSONObject(bodies.first { it.first == "users/follow" }.second).getString("target_user_id"))

        click(activity, "2")
        awaitOrFail { texts(activity).containsAll(listOf(activity.getString(R.string.home_share_action), "复制链接")) }
        click(activity, "复制链接")
        awaitOrFail { "3" in texts(activity) }
        val share = JSONObject(bodies.first { it.first == "item/share" }.second)
        assertEquals(listOf(2, "c1"), listOf(share.getInt("item_type"), share.getString("item_id")))

        click(activity, "6")
        awaitOrFail { "Great twist" in texts(activity) }
    }
}
