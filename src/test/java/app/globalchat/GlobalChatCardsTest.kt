package app.globalchat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.LocalServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * A project whose history holds a question, a story, art styles and a finished storyboard: the chat
 * draws each card, and a tap on the storyboard opens its editor; a page edited there and saved (the
 * server takes it) comes back to the chat with the saved text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for every card of the history at once
class GlobalChatCardsTest {

    @Test
    fun theQuestionAndTheStoryboardAreDrawnAndAPageSavedInItsEditorComesBackToTheChat() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/storyboard/save") """{"code":0,"data":{}}"""
            else if (path != "project/messages") null else """{"code":0,"data":{"messages":[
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

        // Once the editor covers the chat (the chat has left the screen), its page is edited and saved.
        awaitOrFail { "Who is the hero?" !in texts(activity) }
        // The editor's field of the page, found by its text.
        val page = { text: String -> nodes(activity).firstOrNull { it.config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text == text } }
        awaitOrFail { page("The cat looks up") != null }
        page("The cat looks up")!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("The cat looks at the moon"))
        awaitOrFail { page("The cat looks at the moon") != null }
        click(activity, "完成")
        assertEquals(listOf("feed", "global_chat_creator"), stackAfter { it.lastOrNull() == "global_chat_creator" })
        awaitOrFail { "The cat looks at the moon" in texts(activity) }
        assertTrue("project/storyboard/save" in LocalServer.requests)
    }
}
