package navigation.overlay

import androidx.compose.runtime.Composable

/** 遮罩页面描述：唯一 id + 一个无参 Content。 */
data class OverlayEntry(
    val id: Int,
    val content: @Composable () -> Unit
)
