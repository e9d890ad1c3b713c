/*
 * Loads a project whose history holds one locked generated character (action 233, is_blur true).
 * It unlocks the character through the card's overlay, switches the card's usage scope to private
 * and saves, then checks the save frame the socket server received. The HTTP stub serves both the
 * history and the unlock reply. The unlock reply has a different character name, so the card's
 * text shows whether the unlocked character replaced the locked one. The class runs on a screen
 * 2000dp tall.
 */
package app.globalchat

import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.WsServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * A generated character whose picture is locked: unlocking it puts the unlocked character into the
 * card, the usage scope picked on the card is shown, and saving sends the character with that scope.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GlobalChatOCCharacterCardTest {

    @Test
    fun theUnlockedCharacterGoesBackIntoTheCardAndIsSavedWithTheChosenScope() {
        val server = WsServer()
        server.pointAppHere()
        // JSON fields spliced into both stub responses, so the locked and the unlocked character
        // share one id and one picture.
        val character = """"character_id":"c1","status":"completed","image":{"url":"https://img.example/c1.png""""
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            when (path) {
                "project/messages" -> """{"code":0,"data":{"messages":[{"action":233,"msg_id":"o1","project_id":"p1",
                   "data":{"oc_generation":{"characters":[{$character,"is_blur":true,"cost":0},"character_name":"Mimi"}]}}}
                ],"has_more":false}}"""
                "project/character/images/unlock" ->
                    """{"code":0,"data":{"unlock_status":1,"character":{$character,"is_blur":false},"character_name":"Mimi unlocked"}}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam(projectId = "p1")))
        val unlock = activity.getString(R.string.home_ai_unlock_character)
        // Requires both the character's name on screen and more than 1300 ms of elapsed realtime
        // before the first click is made.
        awaitOrFail { SystemClock.elapsedRealtime() > 1300 && "Mimi" in texts(activity) }

        click(activity, unlock) // the locked picture opens the unlock overlay, whose button unlocks
        // A second copy of the unlock text means the overlay is showing over the card.
        awaitOrFail { texts(activity).count { it == unlock } > 1 }
        // The last node with the unlock text is the overlay's; the loop below climbs to its
        // nearest ancestor that takes clicks, and parent!! fails the test if none does.
        var button = nodes(activity).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == unlock } }
        while (SemanticsActions.OnClick !in button.config) button = button.parent!!
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // The unlock is done when the new name shows and no unlock text is left anywhere.
        awaitOrFail { "Mimi unlocked" in texts(activity) && unlock !in texts(activity) }

        click(activity, activity.getString(R.string.home_character_public_use))
        val private = activity.getString(R.string.home_character_private_use_only)
        awaitOrFail { private in texts(activity) }
        click(activity, private)
        // The public label disappearing shows that private is now the card's chosen scope.
        awaitOrFail { activity.getString(R.string.home_character_public_use) !in texts(activity) }

        click(activity, "保存角色")
        awaitOrFail { server.received.any { JSONObject(it).optInt("action") == 120 } }
        // Only the first save frame is read; a private choice must come out as visibility false.
        val save = JSONObject(server.received.first { JSONObject(it).optInt("action") == 120 }).getJSONObject("data")
        assertEquals("c1", save.getString("character_id"))
        assertEquals(false, save.getBoolean("visibility"))
    }
}
