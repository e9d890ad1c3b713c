/*
 * Renders the music list row at a lazy-list index, marking it selected when its musicId equals the
 * current selection's, and passing a click handler to the item view.
 */
package app.music2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.callelor.moment.common.bean.audio.MusicInfo
import musicitem.MusicItemClick
import musicwidget.MusicItemView

class MusicListItemContent(
    private val musicList: List<MusicInfo>,
    private val selectedMusic: MusicInfo?,
    private val viewModel: MusicListViewModel,
    private val uiState: State<MusicListUiState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(indexedkey: LazyItemScope, indexedval: Int) {
        val musicInfo = musicList[indexedval]
        val isSelected = musicInfo.musicId == selectedMusic?.musicId
        val musicParam = uiState.value.musicParam
        // Keyed on the view model and item, so the same click object survives recompositions of
        // this row.
        val click = remember(viewModel, musicInfo) {
            MusicItemClick(viewModel, musicInfo, 1)
        }
        MusicItemView(musicInfo, isSelected, musicParam, click)
    }
}
