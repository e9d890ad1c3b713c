/*
 * Snapshot of the voice page whose defaults describe a first page still loading, with no voices,
 * no failure and no further pages known.
 */
package app.dubbing4

import com.callelor.moment.common.bean.dubbing.VoiceItem

data class VoicePageUiState(
    val isLoadingPage: Boolean = true,
    val isLoadFailed: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val hasMoreData: Boolean = false,
    val voices: List<VoiceItem> = emptyList(),
    val enterSelectedVoice: VoiceItem? = null,
)
