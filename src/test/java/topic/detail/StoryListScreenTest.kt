/*
 * Drives the whole app against canned server answers: a topic page lists two works, and a tap on
 * the first creator's handle must push the story list and show that work's comment count.
 */
package topic.detail

import app.navigation2.NavigationEvent
import app.state.model.TopicInitParam
import com.callelor.moment.common.bean.topic.TopicItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.stackAfter
import testing.texts

/** A work tapped in a topic's page opens the story list, which shows the topic's stories. */
@RunWith(RobolectricTestRunner::class)
class StoryListScreenTest {

    @Test
    fun tappedWorkOpensTheStoryListWithTheTopicStories() {
        // Only the topic and its items are answered, and each story has its own comment count, 23
        // for s1 and 41 for s2.
        val activity = openApp { path, _ ->
            when (path) {
                "aggregation" -> """{"code":0,"data":{"topic_id":"t1","title":"Cats"}}"""
                "aggregation/items" -> """{"code":0,"data":{"items":[""" +
                    """{"item_type":1,"item_id":"s1","story":{"story_id":"s1","comments":23,"creator":{"user_id":"u1","nickname":"Mia"}}},""" +
                    """{"item_type":1,"item_id":"s2","story":{"story_id":"s2","comments":41,"creator":{"user_id":"u2","nickname":"Leo"}}}],"has_more":false}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToTopicDetail(TopicInitParam("feed", TopicItem(topicId = "t1", title = "Cats"))))
        // Both handles appear only after the items page has been read and shown.
        awaitOrFail { texts(activity).containsAll(listOf("@Mia", "@Leo")) }

        click(activity, "@Mia")

        assertEquals("story_list", stackAfter { it.lastOrNull() == "story_list" }.last())
        // 23 belongs to s1, the work tapped, so seeing it rather than 41 shows the list opened on
        // that story.
        awaitOrFail { "23" in texts(activity) }
    }
}
