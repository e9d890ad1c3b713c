/*
 * Draws one pager page by looking up that page's AudioKind in the UI state and showing either the
 * dubbing character list or the music list.
 */
package zendario.audio

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.music.MusicListContent
import app.music2.MusicListViewModel
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import app.voice.playback.DubbingCharacterContent
import app.voice.playback.DubbingViewModel

@Composable
fun PagerScope.PagerItemContent(
    page: Int,
    pagerState: PagerState,
    characters: DubbingViewModel,
    onCharacterSelected: (DubbingCharacter) -> Unit,
    viewModel: AudioSettingsViewModel,
    musicList: MusicListViewModel,
    state: State<AudioSettingUiState>
) {
    // An index past the end of pages makes getOrNull return null, so nothing is drawn; for
    // example, page 2 with two pages returns early.
    val kind = state.value.pages.getOrNull(page) ?: return
    // Only the current page counts as visible, so neighbouring pages laid out during a swipe get
    // false.
    val isVisible = page == pagerState.currentPage
    when (kind) {
        AudioKind.DUBBING -> {
            // remember keyed on viewModel keeps one adapter across recompositions and builds a new
            // one only when the view model changes.
            val onWarmSync = remember(viewModel) { FunctionRefAdapter(viewModel, 0) }
            DubbingCharacterContent(
                isVisible = isVisible,
                vm = characters,
                onWarmSync = onWarmSync,
                onCharacterSelected = onCharacterSelected
            )
        }

        AudioKind.MUSIC -> MusicListContent(isVisible = isVisible, vm = musicList)
    }
}
