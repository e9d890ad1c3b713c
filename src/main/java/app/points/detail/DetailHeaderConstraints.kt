/*
 * Pins a composable to the parent's top-end corner, with 16dp insets on both edges.
 */
package app.points.detail

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private val DetailHeaderConstraints: ConstrainScope.() -> Unit = {
    // HeaderRow顶部对齐（带margin）
    top.linkTo(parent.top, margin = 16.dp)
    // HeaderRow右对齐（带margin）
    end.linkTo(parent.end, margin = 16.dp)
}
