package account.delete

import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import app.config3.GlobalKeys
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/** The account deletion screen shows the server's message when it refuses the deletion. */
@RunWith(RobolectricTestRunner::class)
class AccountDeleteScreenTest {

    @Test
    fun refusedDeletionShowsServerMessageAndKeepsUserSignedIn() {
        GlobalKeys.getUserPhoneNum().setValue("13800000000")
        // Paths not listed return null from the handler.
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            when (path) {
                "users/delete_account_code" -> """{"code":0,"data":{"success":true}}"""
                "users/account" -> """{"code":40001,"msg":"wrong code"}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToAccountDelete("test"))
        // Waits until the top of the navigation stack is the deletion screen.
        stackAfter { it.lastOrNull() == "account_delete" }
        awaitOrFail { activity.getString(R.string.home_delete_account_confirm) in texts(activity) }
        click(activity, activity.getString(R.string.home_delete_account_confirm))
        awaitOrFail { activity.getString(R.string.home_delete_account_next) in texts(activity) }
        // The agreement box beside its text, then next.
        val prefix = activity.getString(R.string.home_delete_account_agree_prefix)
        // The agreement box carries no text of its own, so it is found as the first clickable
        // sibling of the text that starts with the agreement prefix.
        nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(prefix) } }
            .parent!!.children.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitUntil(tries = 10) { false }
        click(activity, activity.getString(R.string.home_delete_account_next))
        awaitOrFail { nodes(activity).any { SemanticsActions.SetText in it.config } }

        // Enters the code into the first editable field on the screen.
        nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("000000"))
        awaitOrFail { activity.getString(R.string.home_delete_account_now) in texts(activity) }
        click(activity, activity.getString(R.string.home_delete_account_now))
        awaitOrFail { (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() == "wrong code" }

        assertEquals("wrong code", (ShadowToast.getLatestToast().view as TextView).text.toString())
        // A refused deletion leaves the session in place.
        assertTrue(AccountHelper.isLoggedIn())
    }
}
