/*
 * Immutable state for the clone-voice screen; the defaults describe an idle screen with nothing
 * loaded or recorded.
 */
package valnetro

import com.callelor.moment.common.bean.dubbing.CloneAudioTextData

data class CloneVoiceUiState(
    val audioTextData: CloneAudioTextData? = null, 
    val volume: Float = 0f,
    val audioFilePath: String? = null,
    val cloneStatus: CloneVoiceStatus = CloneVoiceStatus.IDLE,
)
