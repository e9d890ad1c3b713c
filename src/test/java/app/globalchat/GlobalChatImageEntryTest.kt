package app.globalchat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.bytedance.applog.AppLog
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter

/**
 * The chat input's image button is the image picker's entry: its click is reported as the image
 * input click (the analytics event global_chat_input_click, which the app sends through AppLog
 * alone, so AppLog's collector is its server), and the album opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.applog"], shadows = [GlobalChatImageEntryTest.SentEvents::class])
class GlobalChatImageEntryTest {

    @Implements(AppLog::class)
    class SentEvents {
        companion object {
            val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()

            @JvmStatic
            @Implementation
            fun onEventV3(event: String, params: JSONObject) {
                events += event to params
            }
        }
    }

    @Test
    fun theImageButtonReportsTheImageInputAndOpensTheAlbum() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1"))
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        val input = { nodes(activity).first { SemanticsActions.OnImeAction in it.config } }
        awaitOrFail { runCatching { input() }.isSuccess }

        // The input bar's icons follow the text field: voice, mention, then the image button.
        val field = input()
        nodes(activity).last { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { SentEvents.events.any { it.first == "global_chat_input_click" && it.second.optString("input_method") == "image" } }
        assertEquals("album_picker", stackAfter { it.lastOrNull() == "album_picker" }.last())
    }
}
