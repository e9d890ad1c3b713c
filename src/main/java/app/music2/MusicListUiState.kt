package app.music2

import com.callelor.moment.common.bean.audio.MusicInfo
import jies.MusicParam

/**
 * UI state of the music selector overlay.
 */
data class MusicListUiState(
    val isVisible: Boolean = false,
    val musicList: List<MusicInfo> = emptyList(),
    val isMusicEnable: Boolean? = null,
    val selectedMusic: MusicInfo? = null,
    val musicParam: MusicParam = MusicParam.empty,
    val isLoadingPage: Boolean = true,
    val isErrorPage: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val hasMoreData: Boolean = false
)
