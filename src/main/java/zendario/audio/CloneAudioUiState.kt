/*
 * Clone-voice panel state: the chosen character, its fetched read-aloud text, and whether the
 * fetch is running.
 */
package zendario.audio

import com.callelor.moment.common.bean.dubbing.CloneAudioTextData
import com.callelor.moment.common.bean.dubbing.DubbingCharacter

data class CloneAudioUiState(
    val cloneCharacter: DubbingCharacter? = null,
    val cloneAudioTextData: CloneAudioTextData? = null,
    val isLoadingCloneAudioText: Boolean = false,
)
