/*
 * Runs CommentViewModel against LocalServer, which answers the list and post endpoints by path,
 * and checks the comment list in uiState after submitComment. Before each test, openPanel sets up
 * the server, agrees to privacy, signs in a user and waits for the first page. Only the answer to
 * the post differs between tests. Both tests wait until the post request has been seen and
 * rootComments holds no pending entry, the point where the post's outcome has been applied.
 */
package moment.comment

import app.account.AccountHelper
import app.comment.CommentInitParam
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail

/** A story's comment panel: the first page loads from the server and a new comment is posted. */
@RunWith(RobolectricTestRunner::class)
class CommentViewModelTest {

    // Frames advance only with the test's clock, so endless animations of a screen end.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Builds one comment's JSON; extra is pasted just before the closing brace, so it must begin
     * with a comma, as the local_comment_id case does.
     */
    private fun comment(id: String, user: String, text: String, extra: String = "") =
        """{"comment_id":"$id","content":[{"type":"text","text":"$text"}],"like_count":0,"reply_count":0,""" +
            """"is_liked":false,"is_author":false,"is_self":false,"created_at":1,"user":{"user_id":"$user"}$extra}"""

    @Test
    fun postedCommentReplacesItsPendingEntryAtTheTop() {
        // Echoes the local_comment_id from the post body back in the answer, so the answer can be
        // matched to its pending entry; the !! fails the test if the body carries no such id.
        val viewModel = openPanel { body ->
            val localId = Regex("\"local_comment_id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
            """{"code":0,"data":{"comment":${comment("c2", "me", "hi", ",\"local_comment_id\":\"$localId\"")}}}"""
        }

        viewModel.submitComment("  hi ")
        awaitOrFail { LocalServer.requests.contains("item/comment") && viewModel.rootComments.none { it.isPending } }

        val state = viewModel.uiState.value
        // The new comment comes first and c1 second, and totalCount rises from the page's total of
        // 1 to 2.
        assertEquals(listOf("c2", "c1"), state.comments!!.map { it.comment.commentId })
        assertEquals(2L, state.totalCount)
    }

    @Test
    fun refusedCommentLeavesTheList() {
        // Code 4001 is a refusal, so the pending entry must be removed and the count left at the
        // page's 1.
        val viewModel = openPanel { """{"code":4001,"msg":"sensitive words"}""" }

        viewModel.submitComment("hi")
        awaitOrFail { LocalServer.requests.contains("item/comment") && viewModel.rootComments.none { it.isPending } }

        val state = viewModel.uiState.value
        assertEquals(listOf("c1"), state.comments!!.map { it.comment.commentId })
        assertEquals(1L, state.totalCount)
    }

    private fun openPanel(postAnswer: (String) -> String): CommentViewModel {
        // The list answer holds two comments, the second with an empty id; any other path gets
        // null.
        LocalServer.serve { path, body ->
            when (path) {
                "item/comment/list" ->
                    """{"code":0,"data":{"total":1,"comments":[${comment("c1", "u1", "first")}, ${comment("", "u2", "lost")}]}}"""
                "item/comment" -> postAnswer(body)
                else -> null
            }
        }
        // Privacy agreement and a signed-in user are in place before the view model is built.
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        val viewModel = CommentViewModel("s1", 1, "g1")
        var loaded = false
        viewModel.initialize(CommentInitParam(itemId = "s1")) { loaded = true }
        // Blocks until initialize's callback reports that the first page has loaded.
        awaitOrFail { loaded }
        // A comment without an id is dropped from the page.
        assertEquals(listOf("c1"), viewModel.uiState.value.comments!!.map { it.comment.commentId })
        return viewModel
    }
}
