/*
 * Handles a voice tab click: it builds a voice_selection_panel_click event with the tab value and
 * character name, each empty when null, adds the panel's playback map when that map has entries,
 * reports the event, then animates the pager to pageIndex.
 */
package app.dubbing3

import androidx.compose.foundation.pager.PagerState
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

final class TabClickAction(
    private val panelState: VoiceTrialViewModel,
    private val tab: VoiceTabInfo,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val pageIndex: Int
) : () -> Unit {

    override fun invoke() {
        val tabValue: String = tab.value ?: ""
        val event: AppLogEventBuilder = AppLogEventBuilder.Companion.newEvent("voice_selection_panel_click", "click_name", "tab")
        event.putString("tab_name", tabValue)
        event.putString("character_name", panelState.character?.name ?: "")

        val extra = panelState.playbackMap
        if (extra.isNotEmpty()) {
            event.putAll(extra)
        }
        event.report()
        // The event is reported before this launch, and the scroll then runs in the given scope.
        scope.launch { pagerState.animateScrollToPage(pageIndex) }
    }
}
