/*
 * Checks SingleFeedViewModel's loading of one item from item/detail, served by LocalServer,
 * through loadDetail and BackActionHandler, and its reaction to ItemReported events. The loaded
 * item lands in feedItemFlow, with its story also in storyItemFlow, while uiStateFlow carries the
 * loading and error page flags. onBackAction is how the view model asks to leave the page, and the
 * tests set it to flag or count those calls.
 */
package ommy

import androidx.compose.runtime.mutableStateOf
import app.event2.AppEvents
import app.event2.ItemEvent
import app.model2.StoryFeedCardItem
import app.state.model.DetailType
import app.state.model.SingleFeedInitParam
import com.callelor.moment.common.bean.user.BaseStory
import app.state.model.FeedItemIdentity
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The single feed page loads the item it was opened for from the server. */
@RunWith(RobolectricTestRunner::class)
class SingleFeedViewModelTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun openedItemIsLoadedFromTheServer() {
        // Answers only item/detail; every other path gets null.
        LocalServer.serve { path, _ ->
            if (path == "item/detail") {
                """{"code":0,"data":{"item":{"item_type":1,"item_id":"s1","story":{"story_id":"s1"}},"req_id":"r1"}}"""
            } else null
        }
        val viewModel = SingleFeedViewModel()

        viewModel.loadDetail(FeedItemIdentity(itemType = 1, itemId = "s1"))
        awaitUntil { viewModel.feedItemFlow.value != null }

        // The loaded item must come back as a story card.
        val shown = viewModel.feedItemFlow.value as StoryFeedCardItem
        assertEquals("s1", shown.storyFeedItem.story.storyId)
        assertEquals("s1", viewModel.storyItemFlow.value?.story?.storyId)
        // The default state means that neither a loading page nor an error page is left showing.
        assertEquals(SingleFeedUiState(), viewModel.uiStateFlow.value)
    }

    @Test
    fun removedStoryShowsTheServerMessageAndLeavesThePage() {
        LocalServer.serve { path, _ ->
            if (path == "item/detail") """{"code":2201,"msg":"story removed"}""" else null
        }
        val viewModel = SingleFeedViewModel()
        var wentBack = false
        viewModel.onBackAction = { wentBack = true }

        // The answer is a failure code with a msg, so the message is expected on the error page
        // and the page is left through onBackAction.
        viewModel.loadDetail(FeedItemIdentity(itemType = 1, itemId = "gone"))
        awaitUntil { wentBack }

        assertTrue(wentBack)
        assertEquals(
            SingleFeedUiState(showLoadingPage = false, showErrorPage = true, errorMessage = "story removed"),
            viewModel.uiStateFlow.value,
        )
    }

    @Test
    fun returningToAStoryDetailRefreshesTheStoryInPlace() {
        LocalServer.serve { path, _ ->
            if (path == "item/detail") {
                """{"code":0,"data":{"item":{"item_type":1,"item_id":"s1","story":{"story_id":"s1","likes":7}}}}"""
            } else null
        }
        val viewModel = SingleFeedViewModel()
        // The entry is a story detail with 1 like, while the server holds 7 for the same story.
        val entry = SingleFeedInitParam("profile", DetailType.STORY_DETAIL, BaseStory(storyId = "s1", likes = 1))
        val uiState = mutableStateOf(SingleFeedUiState())

        // The first run shows the story that was passed in, with 1 like, without asking the
        // server.
        BackActionHandler(viewModel, entry, viewModel.musicViewModel, null, uiState).run()
        assertEquals(1, viewModel.storyItemFlow.value?.story?.likes)
        assertTrue(LocalServer.requests.none { it == "item/detail" })

        // A second run with the same entry is the returning case: it reloads from item/detail and
        // replaces the story with the server's 7 likes.
        BackActionHandler(viewModel, entry, viewModel.musicViewModel, null, uiState).run()
        awaitUntil { viewModel.storyItemFlow.value?.story?.likes == 7 }

        assertEquals(7, viewModel.storyItemFlow.value?.story?.likes)
        assertEquals(SingleFeedUiState(), viewModel.uiStateFlow.value)
    }

    @Test
    fun reportingTheShownItemLeavesThePage() {
        val viewModel = SingleFeedViewModel()
        // Runs the handler once, so the view model shows story s1 before any event arrives.
        BackActionHandler(
            viewModel,
            SingleFeedInitParam("profile", DetailType.STORY_DETAIL, BaseStory(storyId = "s1")),
            viewModel.musicViewModel,
            null,
            mutableStateOf(SingleFeedUiState()),
        ).run()
        // onBackAction is set after the handler ran, so only calls caused by the events below are
        // counted.
        var backs = 0
        viewModel.onBackAction = { backs++ }

        // A report for another id must not leave the page; only the one for s1 does, which gives
        // exactly one back call.
        AppEvents.emit(ItemEvent.ItemReported(1, "other"))
        AppEvents.emit(ItemEvent.ItemReported(1, "s1"))
        awaitUntil { backs > 0 }

        assertEquals(1, backs)
    }
}
