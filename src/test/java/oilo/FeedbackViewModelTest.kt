/*
 * Calls FeedbackViewModel.submit against LocalServer, which keeps each feedback/submit body in
 * bodies and returns the given answer. submitWith fills the view model's state, runs submit to its
 * end with runBlocking and returns whether the success callback ran. The body is checked by
 * substring, so field order does not matter but exact JSON spacing does.
 */
package oilo

import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

/** Submitting feedback: the text, the uploaded images and the contact go to the server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {

    /**
     * JUnit builds a new instance for each test method, so each test's size checks see only its
     * own requests.
     */
    private val bodies = mutableListOf<String>()

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
    }

    private fun submitWith(answer: String): Boolean {
        LocalServer.serve { path, body -> if (path == "feedback/submit") { bodies += body; answer } else null }
        val viewModel = FeedbackViewModel()
        viewModel.contentState.value = "The app crashes"
        // descriptionState holds the contact, which the body carries as email.
        viewModel.descriptionState.value = "me@example.com"
        viewModel.selectedImagesState.value = listOf(
            ImageUploadState(ImageData(path = "/a.png"), url = "https://cdn/a.png"),
            // Still uploading: it has no address to send yet.
            ImageUploadState(ImageData(path = "/b.png"), isUploading = true),
        )
        // Set to true beforehand, so the check after submit shows that submit turns loading off on
        // both outcomes.
        viewModel.loadingState.value = true
        var succeeded = false
        // runBlocking returns only once submit has finished, so the checks below need no wait.
        runBlocking { viewModel.submit("settings") { succeeded = true } }
        assertFalse(viewModel.loading.value)
        return succeeded
    }

    @Test
    fun submittedFeedbackReachesTheServer() {
        assertTrue(submitWith("""{"code":0,"data":{"feedback_id":"f1"}}"""))

        val body = bodies.single()
        assertTrue(body, body.contains("\"content\":\"The app crashes\""))
        // Only a.png's address is sent; the image still uploading is left out of images.
        assertTrue(body, body.contains("\"images\":[\"https://cdn/a.png\"]"))
        assertTrue(body, body.contains("\"email\":\"me@example.com\""))
        assertTrue(body, body.contains("\"source\":\"settings\""))
    }

    /** A refused submit leaves the screen open (no success) and the button usable again. */
    @Test
    fun refusedFeedbackDoesNotCloseTheScreen() {
        assertFalse(submitWith("""{"code":500,"msg":"busy"}"""))
        // The refused request was still sent exactly once.
        assertEquals(1, bodies.size)
    }
}
