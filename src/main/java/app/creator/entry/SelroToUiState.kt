package app.creator.entry

/**
 * SelroTo UI 状态数据类
 */
data class SelroToUiState(
    val pageType: PickSource = PickSource.ALBUM,
    val fenbeLixEntryVisible: Boolean = false,
    val isCheckingFenbeLixEntry: Boolean = false,
    val pendingFenbeLixEntryRetryAfterLogin: Boolean = false,
)
