package app.music2

import app.model.MusicListInitParam
import app.story.StoryFeedCardViewModel
import app.zendario.customstyle.IndexedPairThunk
import com.callelor.moment.common.bean.audio.MusicInfo
import jies.MusicParam
import kotlinx.coroutines.flow.update

/**
 * Coroutine body used by the music overlay to wire the music list and story callbacks.
 */
class MusicLoadCoroutine(
    private val viewModel: MusicListViewModel,
    private val player: StoryFeedCardViewModel,
    private val paramHolder: MusicViewModel,
    private val storyId: String
) {

    /**
     * Installs the music-loaded callback on the list and the close callback on the story.
     */
    fun load() {
        viewModel.onMusicLoaded = { initParam, enabled, music ->
            applyFetchedMusic(paramHolder, player, initParam!!, enabled!!, music)
        }
        player.onCloseCallback = IndexedPairThunk(10, viewModel, storyId)
    }

    companion object {
        /**
         * Shows the music panel and initialises it for the given story.
         */
        fun startStoryLoad(viewModel: MusicListViewModel, storyId: String) {
            viewModel.setPanelVisible(true)
            viewModel.setInitParam(MusicListInitParam.fromStoryId(storyId))
        }

        /**
         * Applies the fetched music snapshot to the story and music selection state.
         */
        fun applyFetchedMusic(
            musicViewModel: MusicViewModel,
            storyViewModel: StoryFeedCardViewModel,
            initParam: MusicListInitParam,
            enabled: Boolean,
            info: MusicInfo?
        ) {
            // Music is kept only when enabled and info is non-null; a disabled state or null info
            // both yield MusicParam.empty, so disabling drops any URL.
            val newMusicParam = if (enabled) {
                info?.let {
                    MusicParam(
                        url = it.audioUrl
                    )
                } ?: MusicParam.empty
            } else {
                MusicParam.empty
            }

            // The pending flag is set before the new state is published through uiStateFlow.
            musicViewModel.isSelectionPending = true
            musicViewModel.uiStateFlow.update {
                it.copy(
                    isMusicEnable = enabled,
                    selectedMusic = info,
                    musicParam = newMusicParam
                )
            }

            // The story can no longer be modified once fetched music has been applied.
            storyViewModel.canModifyFlow.value = false
        }
    }
}
