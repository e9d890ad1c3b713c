/*
 * Whether the character picker is shown, and the character currently picked.
 */
package zendario.audio

import com.callelor.moment.common.bean.dubbing.DubbingCharacter

data class SelectCharacterUiState(
    val showSelectCharacter: Boolean = false,
    val curSelectCharacter: DubbingCharacter? = null,
)
