package app.music2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Music list click action; [kind] selects between acting on the selected music,
 * reloading the list and loading more.
 */
class MusicListClickAction(
    private val viewModel: MusicListViewModel,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // Kind 0 acts only when a music is selected. With none selected, the click does
            // nothing.
            0 -> {
                val music = viewModel.uiStateFlow.value.selectedMusic
                if (music != null) {
                    viewModel.viewModelScope.launch {
                        togglePlay(viewModel, music, wasPlaying = true, updateRemote = false)
                    }
                }
            }
            1 -> {
                // The flag is cleared before the reload is launched, so it is already false when
                // loading starts.
                viewModel.loadPending = false
                viewModel.viewModelScope.launch {
                    LoadMusicListCoroutine(viewModel).load()
                }
            }
            else -> viewModel.loadMoreData()
        }
    }
}
