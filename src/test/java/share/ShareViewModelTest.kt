/*
 * Tests ShareViewModel with a copy-link action whose link comes from item/share/link on the local
 * server. One test checks that a click puts the served URL on the clipboard. The other initializes
 * the model for a story with review status 1, then with friends-only visibility, and checks that
 * neither click copies anything. A plain initialization after that lets one click ask for the link
 * exactly once.
 */
package share

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import app.share2.CopyShareLinkAction
import app.share2.ItemShareTarget
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.MainScope
import mers.PermissionType2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class ShareViewModelTest {

    // Built after serveLink, so the app's clients already point at the local server.
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }
    /**
     * Taken lazily from the lazily built activity.
     */
    private val clipboard by lazy { activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    /**
     * Each call builds a new action with its own MainScope, for item type 1 and id s1.
     */
    private fun copyLinkItem() =
        CopyShareLinkAction(activity, MainScope(), ItemShareTarget(1, "s1", "title", "description"))

    /**
     * Null while the clipboard holds nothing.
     */
    private fun clipText(): String? = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

    private fun serveLink() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, _ ->
            if (path == "item/share/link") """{"code":0,"data":{"share_url":"https://share.example/s1"}}""" else null
        }
    }

    @Test
    fun copyLinkPutsTheServersShareUrlOnTheClipboard() {
        serveLink()
        val viewModel = ShareViewModel()
        val item = copyLinkItem()
        viewModel.initialize(listOf(item), onDismiss = {}, groupId = "s1", authorId = "someone")

        viewModel.onShareItemClick(item)
        // The link arrives from the server off the test thread, so the clipboard is polled.
        awaitUntil { clipText() != null }

        assertEquals("https://share.example/s1", clipText())
    }

    @Test
    fun storiesUnderReviewOrFriendsOnlyForOthersAreNotShared() {
        serveLink()
        val viewModel = ShareViewModel()
        val item = copyLinkItem()

        viewModel.initialize(listOf(item), onDismiss = {}, authorId = "someone", story = BaseStory(storyId = "s1", reviewStatus = 1))
        viewModel.onShareItemClick(item)
        viewModel.initialize(
            listOf(item), onDismiss = {}, authorId = "someone",
            visibilitySettings = PermissionType2.FRIENDS_ONLY.value.toString()
        )
        viewModel.onShareItemClick(item)
        // Read straight after both clicks: the clipboard still holds nothing.
        assertNull(clipText())

        // A click that may share asks for the link once; the blocked clicks above asked nothing.
        viewModel.initialize(listOf(item), onDismiss = {}, authorId = "someone")
        viewModel.onShareItemClick(item)
        awaitUntil { clipText() != null }
        // serve cleared LocalServer.requests, so this count covers all three clicks.
        assertEquals(listOf("item/share/link"), LocalServer.requests.filter { it == "item/share/link" })
    }
}
