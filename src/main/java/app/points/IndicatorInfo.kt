package app.points

import androidx.compose.ui.unit.Dp

/**
 * 指示器位置信息
 */
data class IndicatorInfo(val left: Dp, val width: Dp)
