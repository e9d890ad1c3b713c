/*
 * Exercises PointDetailCardViewModel directly against stubbed record pages, with no UI. Each test
 * changes the stub's answer between calls. initialize() loads the first page, then
 * updateLoadingState(true) or loadPointsIfIdle() triggers the next request. awaitUntil polls the
 * state flow for the list, hasMore, nextCursor and the error page flag.
 */
package app.points.card

import app.points.PointsTab
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class PointDetailCardViewModelTest {

    /**
     * Builds a records page with one id per number. For example, page(3..5, false, 5) gives ids 3,
     * 4 and 5, has_next false and next_cursor 5.
     */
    private fun page(ids: IntRange, hasNext: Boolean, cursor: Long) =
        """{"code":0,"data":{"records":[${ids.joinToString(",") { """{"id":"$it"}""" }}],"has_next":$hasNext,"next_cursor":$cursor}}"""

    @Test
    fun firstPageThenMoreAppendsWithoutDuplicates() {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, _ -> if (path == "assets/pinecones/records") page(1..3, true, 3) else null }
        val viewModel = PointDetailCardViewModel(PointsTab.INCOME)

        viewModel.initialize()
        awaitUntil(tries = 500) { viewModel.state.value.assetRecordList.isNotEmpty() }
        assertEquals(listOf("1", "2", "3"), viewModel.state.value.assetRecordList.map { it.id })
        assertTrue(viewModel.state.value.hasMore)

        // The second page repeats id 3 from the first, so the expected 1..5 shows that the overlap
        // is merged rather than listed twice.
        LocalServer.serve { path, _ -> if (path == "assets/pinecones/records") page(3..5, false, 5) else null }
        viewModel.updateLoadingState(true)
        awaitUntil(tries = 500) { !viewModel.state.value.isLoadingMore }

        assertEquals(listOf("1", "2", "3", "4", "5"), viewModel.state.value.assetRecordList.map { it.id })
        assertEquals(false, viewModel.state.value.hasMore)
        assertEquals(5L, viewModel.state.value.nextCursor)
    }

    @Test
    fun failedFirstPageShowsTheErrorPageAndRetryRecovers() {
        ConfigHelper.setPrivacyAgree()
        // Every path answers code 500, so the first load fails.
        LocalServer.serve { _, _ -> """{"code":500,"msg":"down"}""" }
        val viewModel = PointDetailCardViewModel(PointsTab.ALL)

        viewModel.initialize()
        awaitUntil(tries = 500) { viewModel.state.value.isErrorPage }
        assertTrue(viewModel.state.value.isErrorPage)

        LocalServer.serve { path, _ -> if (path == "assets/pinecones/records") page(7..7, false, 0) else null }
        viewModel.loadPointsIfIdle()
        awaitUntil(tries = 500) { viewModel.state.value.assetRecordList.isNotEmpty() }

        assertEquals(false, viewModel.state.value.isErrorPage)
        assertEquals(listOf("7"), viewModel.state.value.assetRecordList.map { it.id })
    }
}
