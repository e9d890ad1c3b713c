/*
 * Fixed Dp sizes for title bars, bottom buttons and arrows, stored as plain dp values with no
 * density scaling.
 */
package drawable

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimens {
    val arrowHeight: Dp = 5.5.dp
    val commonTitleBarHeight: Dp = 44.dp
    val commonTitleBarIconHorizontalPadding: Dp = 16.dp
    val commonBottomButtonHeight: Dp = 56.dp
    val commonAsrButtonHeight: Dp = 64.dp
    private val commonGestureJudgeDistance: Dp = 30.dp
    val p68: Dp = 68.dp
}
