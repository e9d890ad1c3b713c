package feed.widget

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// -------------------- 数据模型 --------------------
data class InspirationBarContentState(
    val title: String,
    val leadingIconRes: Int,
    val leadingIconSize: Dp,
    val backgroundColor: Color,
    val contentColor: Color,
    val showTrailingArrow: Boolean,
    val startPadding: Dp,
    val endPadding: Dp,
    val itemGap: Dp
)
