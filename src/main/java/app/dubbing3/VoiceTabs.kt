/*
 * Draws one clickable text label for each tab in the view model's tab list, colouring the label of
 * the pager's current page as selected and all others as unselected. Each click is handled by a
 * TabClickAction built from the view model, the tab, the coroutine scope, the pager state and the
 * tab's index.
 */
package app.dubbing3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun VoiceTabs(
    tabsState: State<VoiceUiState>,
    pagerState: PagerState,
    viewModel: VoiceTrialViewModel,
    scope: CoroutineScope,
) {
    tabsState.value.tabInfoList.forEachIndexed { i, tab ->
        val selected = i == pagerState.currentPage
        // Keyed on every value the action captures, so the action is rebuilt only when one of them
        // changes, for example when a tab moves to a new index.
        val onClick = remember(viewModel, tab, scope, pagerState, i) {
            TabClickAction(
                panelState = viewModel,
                tab = tab,
                scope = scope,
                pagerState = pagerState,
                pageIndex = i
            )
        }
        // The test tag carries the index, so the first tab is tagged publish_voice_tab_button_0.
        Box(
            modifier = Modifier
                .debugTestTag("publish_voice_tab_button_$i")
                .debounceClick(onClick = onClick)
                .padding(horizontal = 14.dp)
                .wrapContentHeight()
                .padding(top = 2.dp, bottom = 9.dp)
        ) {
            // A null tab name shows as empty text, and heightIn keeps the label at least 21dp tall
            // even then.
            Text(
                modifier = Modifier.heightIn(min = 21.dp),
                text = tab.name ?: "",
                color = if (selected) {
                    AppTheme.colors.selectedColor
                } else {
                    AppTheme.colors.unselectedColor
                },
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
            )
        }
    }
}
