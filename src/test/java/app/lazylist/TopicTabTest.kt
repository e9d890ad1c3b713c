package app.lazylist

import app.navigation2.NavigationEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.navigate
import testing.openApp
import testing.texts

/** The Topic tab asks the server for its first page when it first opens and lists the served topics. */
@RunWith(RobolectricTestRunner::class)
class TopicTabTest {

    @Test
    fun topicTabListsTheServedTopicsOnItsFirstOpen() {
        val activity = openApp { path, _ ->
            if (path == "topic/list") {
                """{"code":0,"data":{"topics":[{"topic_id":"t1","title":"Cats at noon"},{"topic_id":"t2","title":"Rainy walks"}],"has_more":false}}"""
            } else null
        }

        navigate(NavigationEvent.NavigateToTopicTab("bottom_tab_click"))

        awaitOrFail { texts(activity).containsAll(listOf("Cats at noon", "Rainy walks")) }
    }
}
