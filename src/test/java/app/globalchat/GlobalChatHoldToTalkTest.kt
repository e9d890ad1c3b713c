package app.globalchat

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * In the chat's voice mode, holding the voice button past the short wait and releasing it ends the
 * round as hold-to-talk (asr_press): the button goes back to idle instead of waiting for a tap's
 * finish or cancel.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatHoldToTalkTest {

    @Test
    fun holdingTheVoiceButtonAndReleasingItEndsTheRoundAsHoldToTalk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1"))
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        val input = { nodes(activity).first { SemanticsActions.OnImeAction in it.config } }
        awaitOrFail { runCatching { input() }.isSuccess }
        val chat = MainViewModelProvider.getHomeMainViewModel().dialogQueueFlow.value.single().viewModel

        // The input bar's icons follow the text field: voice first.
        val field = input()
        nodes(activity).first { it.parent?.id == field.parent?.id && it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val label = activity.getString(R.string.home_asr_btn_desc)
        val button = { nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } } }
        // Once laid out, the button has its size; the switch from the keyboard settles before the press.
        awaitOrFail { runCatching { button().boundsInWindow.height > 0 }.getOrDefault(false) }
        awaitUntil(tries = 20) { false }

        val center = button().boundsInWindow.center
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, center.x, center.y, 0))
        ShadowLooper.idleMainLooper()
        // Held past the short wait (300 ms).
        awaitUntil(tries = 20) { false }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, center.x, center.y, 0))
        awaitUntil(tries = 10) { false }

        assertTrue(chat.inputFeature.currentInputMethod().toString(), "asr_press" in chat.inputFeature.currentInputMethod())
        assertFalse(chat.inputFeature.isRecording)
        assertFalse(nodes(activity).any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(activity.getString(R.string.home_finish)) })
        assertTrue(label in texts(activity))
    }
}
