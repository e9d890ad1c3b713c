/*
 * Starts MainActivity against a local server and waits for its first screen. It then sends a
 * navigation event for topic t1 and checks that the topic screen is on top of the stack and that
 * both the topic and its items were requested.
 */
package topic.detail

import app.compose.stability.NavigationStackTracker
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.state.model.TopicInitParam
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitUntil

/** Opening a topic shows the topic screen, which asks the server for the topic and its works. */
@RunWith(RobolectricTestRunner::class)
class TopicDetailScreenTest {

    @Test
    fun openedTopicScreenLoadsTheTopicAndItsWorks() {
        // Besides the two topic paths, the common config path is answered with empty data, and any
        // other path gets null.
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{}}"""
                "aggregation" -> """{"code":0,"data":{"topic_id":"t1","title":"Cats"}}"""
                "aggregation/items" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1"}}],"has_more":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // Set before the activity is built, so its first frames already run with the choreographer
        // paused.
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The stack is re-synced on every try because currentStack is read right after. The topic
        // event is sent only once the start screen is on the stack, so topic_detail can be checked
        // as its last entry.
        awaitUntil { NavigationStackTracker.syncStack(); NavigationStackTracker.currentStack().isNotEmpty() }

        GlobalContext.get().get<NavigatorDispatcher>()
            .emit(NavigationEvent.NavigateToTopicDetail(TopicInitParam("feed", TopicItem(topicId = "t1", title = "Cats"))))
        // Only the items request is awaited; the checks below confirm the topic request came as
        // well.
        awaitUntil { NavigationStackTracker.syncStack(); "aggregation/items" in LocalServer.requests }

        assertEquals("topic_detail", NavigationStackTracker.currentStack().last())
        assertEquals(true, "aggregation" in LocalServer.requests)
        assertEquals(true, "aggregation/items" in LocalServer.requests)
    }
}
