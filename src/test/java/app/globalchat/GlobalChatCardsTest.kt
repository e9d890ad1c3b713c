package app.globalchat

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * A project whose history holds a question and a finished storyboard: the chat draws the question
 * card and the storyboard card, and a tap on the storyboard opens its editor.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatCardsTest {

    @Test
    fun theQuestionAndTheStoryboardAreDrawnAndTheStoryboardOpensItsEditor() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path != "project/messages") null else """{"code":0,"data":{"messages":[
               {"action":222,"msg_id":"q1","project_id":"p1","data":{"question":"Who is the hero?"}},
               {"action":244,"msg_id":"f1","project_id":"p1","data":{"storyboard_id":"sb1","storyboard_list":[{"page_id":"pg1","text":"The cat looks up"}]}}
            ],"has_more":false}}"""
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(projectId = "p1")))

        awaitOrFail { "The cat looks up" in texts(activity) }
        assertTrue("Who is the hero?" in texts(activity))

        click(activity, "The cat looks up")
        assertEquals("storyboard_edit", stackAfter { it.lastOrNull() == "storyboard_edit" }.last())
    }
}
