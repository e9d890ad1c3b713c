/*
 * Covers the style panel and the shared view model behind it. A navigated panel fetches the first
 * style page and keeps it in the shared flows. The panel view model picks its selection from the
 * opening style, a listed style or auto. A refresh whose answer arrives after sign-out leaves no
 * styles.
 */
package zendario.uplift

import app.account.AccountHelper
import app.content.type.QuateVikPanelInitParam
import app.compose.stability.NavigationStackTracker
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import testing.LocalServer
import testing.openApp
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate

/** The style panel loads the style list from the server and keeps a listed style selected. */
@RunWith(RobolectricTestRunner::class)
class QuateVikPanelScreenTest {

    /**
     * The last argument before the empty callback is the style the panel opens with.
     */
    private fun panelParam(selected: String?) =
        QuateVikPanelInitParam("chat", emptyMap(), 0, "p1", "entry", "c1", "picture", "e1", selected) { _, _ -> }

    @Test
    fun openedPanelLoadsTheStyleList() {
        openApp { path, _ ->
            if (path == "users/config/style/page")
                """{"code":0,"data":{"art_style_list":[{"style_id":"auto"},{"style_id":"s1","style_show_name":"Ink"}],"has_next":true,"next_cursor":"c2"}}"""
            else null
        }

        navigate(NavigationEvent.NavigateToQuateVikPanel(panelParam("s1")))
        val shared = MainViewModelProvider.getQuateVikSharedViewModel()
        awaitOrFail { shared.stylesFlow.value.size == 2 }

        // Saving the fetched list changes the config; the panel stays open all the same.
        assertEquals(false, awaitUntil(tries = 60) { NavigationStackTracker.syncStack(); NavigationStackTracker.currentStack().lastOrNull() != "art_style_panel" })
        // The first page is asked for with limit 20 and no cursor.
        assertEquals(true, "users/config/style/page?limit=20" in LocalServer.queries)
        assertEquals(listOf("auto", "s1"), shared.stylesFlow.value.map { it.style_id })
        // has_next and next_cursor from the answer become the paging state.
        assertEquals(QuateVikPagingState(nextCursor = "c2", hasNext = true), shared.paginationStateFlow.value)
    }

    @Test
    fun selectionFollowsTheOpeningStyleElseFallsBackToAuto() {
        val shared = QuateVikSharedViewModel()
        val styles = listOf(QuateVikItem(style_id = "d1", isDraft = true), QuateVikItem(style_id = "s1"), QuateVikItem(style_id = "auto"))
        shared.styles.value = styles
        val panel = QuateVikPanelViewModel(shared)

        // With nothing chosen, the opening style s1 is selected, and it is in the list.
        panel.onSelectedStyle(null, styles, panelParam("s1"))
        assertEquals("s1", panel.selectedStyleId.value)

        // A chosen id that is not in the list does not take the selection, so s1 stays.
        panel.onSelectedStyle("gone", styles, panelParam("s1"))
        assertEquals("s1", panel.selectedStyleId.value)

        shared.styles.value = styles.filter { it.style_id != "s1" }
        // Once s1 is gone from the shared list, reconciling falls back to auto.
        panel.reconcileSelectionWithList()
        assertEquals("auto", panel.selectedStyleId.value)
    }

    @Test
    fun signOutDuringRefreshKeepsTheOldAccountsStylesOut() {
        val answer = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            if (path == "users/config/style/page") {
                // Holds the answer for up to 10 seconds, so sign-out happens while the refresh is
                // still waiting for it.
                answer.await(10, TimeUnit.SECONDS)
                """{"code":0,"data":{"art_style_list":[{"style_id":"s1"}]}}"""
            } else null
        }
        ConfigHelper.setPrivacyAgree()
        val shared = QuateVikSharedViewModel()

        shared.refreshArtStyles()
        awaitOrFail { "users/config/style/page" in LocalServer.requests }
        AccountHelper.signOut()
        answer.countDown()
        // Waits for the refresh to end after the held answer with style s1 arrives; the list must
        // still be empty.
        awaitOrFail { !shared.loadStateFlow.value.isLoading }

        assertEquals(emptyList<QuateVikItem>(), shared.stylesFlow.value)
    }
}
