/*
 * Immutable snapshot of the dubbing panel: characters, selection, dubbing switch, the sample to
 * play and a change counter.
 */
package app.voice.playback

import jies.MusicParam
import com.callelor.moment.common.bean.dubbing.DubbingCharacter

data class DubbingCharacterUiState(
    val isCurSelectedTab: Boolean = false,
    val characters: List<DubbingCharacter> = emptyList(),
    val dubbingEnabled: Boolean = true,
    val selectedCharacter: DubbingCharacter? = null,
    val musicParam: MusicParam = MusicParam.empty,
    val modCount: Int = 0
)
