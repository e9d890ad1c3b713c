/*
 * Opens the app as a signed-in user, goes to the Me page and drives its Compose semantics tree. It
 * taps the profile edit entry, sets the name field's text and taps Confirm. LocalServer tells a
 * profile read from a save by the body: an empty body gets the profile, and any other body is
 * stored in saved. The test then checks the saved body, the profile view model, AccountHelper and
 * that the edit overlay has closed.
 */
package orfo

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.nodes
import testing.awaitOrFail
import testing.awaitUntil
import testing.stackAfter
import testing.openApp
import testing.navigate

/** The Me page's edit panel: it opens on the user's nickname, and a changed nickname is saved and shown. */
@RunWith(RobolectricTestRunner::class)
class MeProfileEditTest {

    /**
     * Bodies of profile saves, in order; the test expects exactly one.
     */
    private val saved = mutableListOf<String>()

    @Test
    fun editedNicknameIsSavedAndShown() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, body ->
            when (path) {
                "users/profile" -> if (body.isEmpty()) {
                    """{"code":0,"data":{"user_id":"u1","nickname":"Mia","avatar":"https://cdn/mia.jpg"}}"""
                } else { saved += body; """{"code":0,"data":{}}""" }
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToMe("bottom_tab_click"))
        stackAfter { it.lastOrNull() == "mine" }
        val profile = MainViewModelProvider.getMineProfileViewModel()
        // Waits for both the loaded nickname and the edit entry, so the tap happens on a page
        // already showing Mia.
        awaitOrFail { profile.userProfileFlow.value?.nickname == "Mia" && clickable(activity, "Profile edit") != null }

        clickable(activity, "Profile edit")!!.click()
        // The panel starts from the user's own nickname.
        awaitUntil { nameInput(activity)?.config?.getOrNull(SemanticsProperties.EditableText)?.text == "Mia" }
        assertEquals("Mia", nameInput(activity)?.config?.getOrNull(SemanticsProperties.EditableText)?.text)

        // Sets the field's text through its SetText action, the way typing would.
        nameInput(activity)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Mira"))
        awaitOrFail { clickable(activity, "Confirm") != null }
        clickable(activity, "Confirm")!!.click()
        // Waits both for the save request and for the new nickname in the profile flow.
        awaitOrFail { saved.isNotEmpty() && profile.userProfileFlow.value?.nickname == "Mira" }

        assertTrue(saved.single(), saved.single().contains("\"nickname\":\"Mira\""))
        assertEquals("Mira", AccountHelper.currentUserProfile()?.nickname)
        awaitOrFail { !MainViewModelProvider.getMeViewModel().uiState.value.showProfileEditOverlay }
        assertFalse(MainViewModelProvider.getMeViewModel().uiState.value.showProfileEditOverlay)
    }

    /**
     * Invokes the node's click action; the !! fails the test if the action has no handler.
     */
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    /** The innermost clickable node holding [text] (nodes are listed parents first). */
    private fun clickable(activity: Activity, text: String): SemanticsNode? =
        nodes(activity).lastOrNull { node -> SemanticsActions.OnClick in node.config && text in texts(node) }

    /**
     * Takes the first node with a SetText action, so it relies on the nickname field coming before
     * any other editable field in the tree.
     */
    private fun nameInput(activity: Activity): SemanticsNode? = nodes(activity).firstOrNull { SemanticsActions.SetText in it.config }

    /**
     * Collects the Text of a node and all its descendants, depth first, so a clickable row matches
     * on the label of any child.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
