package app.profile

import androidx.compose.ui.unit.Dp

/**
 * OC 布局参数
 */
data class OcLayoutParams(
    val ocCardHeight: Dp,
    val ocCardHeightExcludeStatusBar: Dp,
    val ocCardWidth: Dp,
    val ocTopAreaHeight: Dp,
    val ocTopAreaHeightExcludeStatusBar: Dp,
    val stickerOverlayHeight: Dp,
    val stickerSize: Dp
)
