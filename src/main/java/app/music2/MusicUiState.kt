/*
 * Music selection state; the enabled flag and track start null, and the player param starts empty.
 */
package app.music2

import com.callelor.moment.common.bean.audio.MusicInfo
import jies.MusicParam

data class MusicUiState(
    val isMusicEnable: Boolean? = null,
    val selectedMusic: MusicInfo? = null,

    val musicParam: MusicParam = MusicParam.empty
)
