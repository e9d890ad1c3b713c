package app.evlevo

/**
 * 管理 EvleVoScreen 中所有与 UI 状态相关的数据。
 */
data class EvleVoUiState(
    val showSaveLoading: Boolean = false  // 保存时显示的加载状态
)
