/*
 * Holds the audio settings panel's state, which starts hidden, showing only the music tab, with
 * regeneration idle.
 */
package zendario.audio

data class AudioSettingUiState(
    val isVisible: Boolean = false,
    val tabInfoList: List<AudioKind> = listOf(
        AudioKind.MUSIC
    ),
    val selectedIndex: Int = 0,
    val showDubbingChangConfirmOverlay: Boolean = false,
    val regenerateState: LoadState = LoadState.IDLE,
)
