/*
 * A no-argument callback that selects the given track in the view model, passing true only when
 * branch is 0.
 */
package app.music

import app.music2.MusicListViewModel
import com.callelor.moment.common.bean.audio.MusicInfo

class SelectMusicAction(
    private val viewModel: MusicListViewModel,
    private val musicInfo: MusicInfo,
    private val branch: Int,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> viewModel.selectMusic(musicInfo, true)
            else -> viewModel.selectMusic(musicInfo, false)
        }
    }
}
