package app.globalchat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * A chat started with a character: the first message goes out with the character's picture, and the
 * chat draws the picture (labelled with the character's name) above the user's text.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatImageMessageTest {

    @Test
    fun theCharacterPictureSentWithTheFirstMessageIsDrawn() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        val mimi = CharacterItem(characterId = "c1", name = "Mimi", coverImageUrl = "https://img.example/mimi.png")
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(initialCharacterItems = listOf(mimi))))
        val input = { nodes(activity).first { SemanticsActions.OnImeAction in it.config } }
        awaitOrFail { runCatching { input() }.isSuccess }
        val shownBefore = texts(activity).count { it == "Mimi" }

        input().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Mimi goes to sea"))
        awaitOrFail { input().config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text == "Mimi goes to sea" }
        input().config[SemanticsActions.OnImeAction].action!!.invoke()

        // The user's text shows at once; the picture follows once the project is made.
        awaitOrFail { "Mimi goes to sea" in texts(activity) && texts(activity).count { it == "Mimi" } > shownBefore }
    }
}
