package navigation.overlay

import androidx.compose.runtime.Composable

/**
 * 遮罩页面描述：唯一 id + 一个无参 Content。
 *
 * The id must be unique, because entries are replaced, removed and keyed by it.
 */
data class OverlayEntry(
    val id: Int,
    val content: @Composable () -> Unit
)
