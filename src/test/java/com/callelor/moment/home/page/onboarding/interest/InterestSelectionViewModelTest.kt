/*
 * Robolectric tests for the interest selection view model, with a local server whose handler
 * answers only the paths it matches. Each test first marks privacy as agreed and then drives the
 * view model through its public calls: toggling and submitting tags, initializing and loading more
 * tag pages, or resuming from a saved draft. After each step the test reads the view model's state
 * flow. Submission completion is checked through completeEvent, where a missing emission within
 * the timeout counts as not completed.
 */
package com.callelor.moment.home.page.onboarding.interest

import app.navigation2.InterestSelectionKey
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class InterestSelectionViewModelTest {

    /**
     * Starts the submission and polls the state until isSubmitting clears. The return value of
     * awaitUntil is ignored, so the assertion after it is what turns a timeout into a test
     * failure.
     */
    private fun submitAndWait(viewModel: InterestSelectionViewModel) {
        viewModel.submitSelection()
        awaitUntil(tries = 500) { !viewModel.state.value.isSubmitting }
        assertFalse(viewModel.state.value.isSubmitting)
    }

    /**
     * Gives the first completeEvent emission, or null if none arrives within 500 ms. The tests use
     * null to mean the flow did not complete.
     */
    private fun completed(viewModel: InterestSelectionViewModel) =
        runBlocking { withTimeoutOrNull(500) { viewModel.completeEvent.first() } }

    @Test
    fun chosenInterestsAreSentAndTheFlowCompletes() {
        ConfigHelper.setPrivacyAgree()
        val bodies = mutableListOf<String>()
        LocalServer.serve { path, body ->
            if (path == "onboard/ip_tags/submit") { bodies += body; """{"code":0,"data":{}}""" } else null
        }
        val viewModel = InterestSelectionViewModel()
        // Toggling t3 a second time removes it again, so the selection is {t1, t2}. The body check
        // below expects the ids in the order t1, t2, not in the order they were toggled.
        listOf("t2", "t1", "t3").forEach(viewModel::toggleTag)
        viewModel.toggleTag("t3")

        submitAndWait(viewModel)

        // Exactly one submit request must reach the server.
        assertEquals(1, bodies.size)
        assertTrue(bodies.single(), bodies.single().contains(""""tag_ids":["t1","t2"]"""))
        assertNull(viewModel.state.value.submitError)
        assertNotNull(completed(viewModel))
    }

    @Test
    fun refusedSubmissionShowsTheErrorAndDoesNotComplete() {
        ConfigHelper.setPrivacyAgree()
        // A non-zero code carrying a message is the refusal that should fill submitError.
        LocalServer.serve { path, _ -> if (path == "onboard/ip_tags/submit") """{"code":500,"msg":"busy"}""" else null }
        val viewModel = InterestSelectionViewModel()
        viewModel.toggleTag("t1")

        submitAndWait(viewModel)

        assertNotNull(viewModel.state.value.submitError)
        // Null here means no completion event was emitted within 500 ms.
        assertNull(completed(viewModel))
    }

    @Test
    fun aFurtherTagPageShowsBelowTheFirst() {
        ConfigHelper.setPrivacyAgree()
        // Each tags request polls one page off the queue. The first page has has_next true and
        // cursor c2, and the second has has_next false. Once both are used, poll returns null.
        val pages = ConcurrentLinkedQueue(listOf(
            """{"code":0,"data":{"tags":[{"tag_id":"t1","ip_name":"Moon"}],"has_next":true,"next_cursor":"c2"}}""",
            """{"code":0,"data":{"tags":[{"tag_id":"t2","ip_name":"Sea"}],"has_next":false}}""",
        ))
        LocalServer.serve { path, _ -> if (path == "onboard/ip_tags") pages.poll() else null }
        val viewModel = InterestSelectionViewModel()
        viewModel.initialize(InterestSelectionKey())
        // A non-null cursor shows the first page has been applied.
        awaitUntil { viewModel.state.value.nextCursor != null }

        viewModel.loadMore()
        // The append state turns to EndState because the second page has has_next false.
        awaitUntil { viewModel.state.value.append == EndState }

        assertEquals(listOf("t1", "t2"), viewModel.state.value.tags.map { it.tagId })
    }

    @Test
    fun aReturningUserResumesFromTheSavedDraft() {
        ConfigHelper.setPrivacyAgree()
        // The draft for u37 already has identity completed and t1 chosen.
        InterestSelectionCache.saveDraft("u37", InterestSelectionDraft(selectedTagIds = listOf("t1"), identityCompleted = true))
        val viewModel = InterestSelectionViewModel(userIdProvider = { "u37" })

        // The state is checked straight after initialize without waiting, so the draft must be
        // applied within this call. Because of that draft, the identity step is passed over even
        // though it is required.
        viewModel.initialize(InterestSelectionKey(requiresIdentity = true))

        assertEquals(OnboardingStep.Interests, viewModel.state.value.stage)
        assertEquals(setOf("t1"), viewModel.state.value.selectedTagIds)
    }
}
