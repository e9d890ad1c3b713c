package app.globalchat

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * A project whose history holds a question, a story, art styles and a finished storyboard: the chat
 * draws each card, and a tap on the storyboard opens its editor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for every card of the history at once
class GlobalChatCardsTest {

    @Test
    fun theQuestionAndTheStoryboardAreDrawnAndTheStoryboardOpensItsEditor() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path != "project/messages") null else """{"code":0,"data":{"messages":[
               {"action":222,"msg_id":"q1","project_id":"p1","data":{"question":"Who is the hero?"}},
               {"action":225,"msg_id":"r1","project_id":"p1","data":{"text":"A cat sails to a far island"}},
               {"action":226,"msg_id":"s1","project_id":"p1","data":{"art_style":[{"style_id":"st1","style_show_name":"Watercolour"}]}},
               {"action":244,"msg_id":"f1","project_id":"p1","data":{"storyboard_id":"sb1","storyboard_list":[{"page_id":"pg1","text":"The cat looks up"}]}}
            ],"has_more":false}}"""
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(projectId = "p1")))

        awaitOrFail { "The cat looks up" in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf("Who is the hero?", "A cat sails to a far island", "Watercolour")))

        click(activity, "The cat looks up")
        assertEquals("storyboard_edit", stackAfter { it.lastOrNull() == "storyboard_edit" }.last())
    }
}
