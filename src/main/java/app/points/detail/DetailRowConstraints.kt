/*
 * Pins a composable to the parent's top-start corner, 40dp down and 24dp in.
 */
package app.points.detail

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private val DetailRowConstraints: ConstrainScope.() -> Unit = {
    // 行容器顶部对齐父布局（margin 40dp）
    top.linkTo(parent.top, margin = 40.dp)
    // 行容器左对齐父布局（margin 24dp）
    start.linkTo(parent.start, margin = 24.dp)
}
