/*
 * Draws one tab header for each entry in the UI state's tab list and highlights the header whose
 * index matches the pager's current page. Tapping a header launches a coroutine on the given scope
 * that animates the pager to that index. Selection therefore follows the pager, not the state's
 * selectedIndex field. The class is invoked like a composable function.
 */
package zendario.audio

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import kert.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AudioSettingTabsContent(
    private val uiState: State<AudioSettingUiState>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        uiState.value.tabInfoList.forEachIndexed { index, tab ->
            val isSelected = index == pagerState.currentPage
            Box(
                modifier = Modifier.debugTestTag(if (tab == AudioKind.DUBBING) "publish_dubbing_tab_button" else "publish_music_tab_button").debounceClick() {
                    // animateScrollToPage suspends, so it must run in a coroutine rather than
                    // directly in the click handler.
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
                    .height(38.dp)
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(tab.titleRes),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    color = if (isSelected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
