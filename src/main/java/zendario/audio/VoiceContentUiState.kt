/*
 * The character whose voice content is currently shown.
 */
package zendario.audio

import com.callelor.moment.common.bean.dubbing.DubbingCharacter

data class VoiceContentUiState(
    val voiceCharacter: DubbingCharacter? = null,
)
