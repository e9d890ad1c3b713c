package app.zendario.keys

/**
 * ASR 按钮 UI 状态。
 *
 * @property volume 当前音量。
 */
data class AsrButtonUiState(
    val volume: Float = 0f
)
