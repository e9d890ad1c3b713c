package navigation.overlay

/**
 * 与主内容 NavEntry 的轻量引用。
 */
data class NavEntryInfo(
    val contentKey: Any,
    val isMainTab: Boolean = false  // 主页 tab 内容
)
