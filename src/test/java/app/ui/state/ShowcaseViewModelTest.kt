/*
 * Drives ShowcaseViewModel through an edit of the second storyboard page, then a save against the
 * local server that is either accepted or refused with code 500. The accepted case checks the
 * request body, that a second save while the first runs is not started, and that the pages handed
 * back become originalPages. The refused case checks the server's message, that isSaving is false
 * again and that originalPages keep the unedited pages.
 */
package app.ui.state

import app.content.type.StoryboardEditInitParam
import app.zendario.form.StoryboardPage
import app.zendario.form.toPageKey
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail

/** Editing a storyboard page and tapping done saves the edited text and hands the saved pages back. */
@RunWith(RobolectricTestRunner::class)
class ShowcaseViewModelTest {
    private val pages = listOf(StoryboardPage("pg1", 0, "A cat wakes"), StoryboardPage("pg2", 1, "It eats"))

    private fun editedViewModel(): ShowcaseViewModel = ShowcaseViewModel().apply {
        // The ids "p1" and "m1" are the ones the save body must carry as project_id and
        // target_message_id.
        initialize(StoryboardEditInitParam("chat", "p1", "m1", "sb1", pages, emptyMap()) {})
        // The key is built with the same storyboard id "sb1" given to initialize. Only pg2
        // changes, so the save should send "It sleeps" for pg2 and the untouched "A cat wakes" for
        // pg1.
        updatePageText(pages[1].toPageKey("sb1"), "It sleeps")
    }

    @Test
    fun editedPageIsSavedAndHandedBack() {
        var body = ""
        LocalServer.serve { path, b -> if (path == "project/storyboard/save") { body = b; """{"code":0,"data":{}}""" } else null }
        ConfigHelper.setPrivacyAgree()
        val viewModel = editedViewModel()

        var saved: List<StoryboardPage>? = null
        viewModel.saveCharacter { saved = it }
        // This call comes while the first save is still running. Its callback throws if it is ever
        // called, and the request count below checks that only one request went out.
        viewModel.saveCharacter { throw AssertionError("second save started while the first ran") }
        awaitOrFail { saved != null }

        assertEquals(1, LocalServer.requests.count { it == "project/storyboard/save" })
        assertTrue(body, body.contains("\"project_id\":\"p1\"") && body.contains("\"target_message_id\":\"m1\""))
        // Pages are sent in page order, pg1 first, each as a page_id and text pair.
        assertTrue(body, body.contains("{\"page_id\":\"pg1\",\"text\":\"A cat wakes\"},{\"page_id\":\"pg2\",\"text\":\"It sleeps\"}"))
        assertEquals(listOf("A cat wakes", "It sleeps"), saved?.map { it.content })
        // The pages handed back become the new baseline.
        assertEquals(saved, viewModel.uiFlow.value.originalPages)
    }

    @Test
    fun refusedSaveKeepsTheDraftAndShowsTheServersMessage() {
        LocalServer.serve { path, _ -> if (path == "project/storyboard/save") """{"code":500,"msg":"Too long"}""" else null }
        ConfigHelper.setPrivacyAgree()
        val viewModel = editedViewModel()

        viewModel.saveCharacter { throw AssertionError("refused save handed back") }
        awaitOrFail { viewModel.uiFlow.value.errorMessage != null }

        assertEquals("Too long", viewModel.uiFlow.value.errorMessage)
        assertEquals(false, viewModel.uiFlow.value.isSaving)
        // A refused save leaves the baseline at the two pages given to initialize.
        assertEquals(pages, viewModel.uiFlow.value.originalPages)
    }
}
