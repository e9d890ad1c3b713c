/*
 * Brings a track into view in the lazy list by finding it by musicId in the current UI state, and
 * does not scroll when its row already shows.
 */
package app.music

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.music2.MusicListUiState
import com.callelor.moment.common.bean.audio.MusicInfo

class ScrollToMusicJob(
    private val musicInfo: MusicInfo?,
    private val listState: LazyListState,
    private val musicListState: State<MusicListUiState>,
    private val variant: Int,
) {
    suspend fun scrollToMusic() {
        val target = musicInfo ?: return
        val musics = when (variant) {
            0 -> musicListState.value.musicList
            else -> musicListState.value.musicList
        }
        if (musics.isEmpty()) return
        val musicIndex = musics.indexOfFirst { it.musicId == target.musicId }
        if (musicIndex < 0) return
        // Position of the music entry within the lazy list
        val listIndex = musicIndex + 1
        val inView = listState.layoutInfo.visibleItemsInfo.any { it.index == listIndex }
        if (!inView) {
            // Scrolls to two items before the track's row, clamped at 0: musicIndex 5 (row 6)
            // scrolls to item 4, and musicIndex 0 to item 0.
            val anchor = (musicIndex - 1).coerceAtLeast(0)
            listState.scrollToItem(anchor)
        }
    }
}
