/*
 * Pins a view 16dp from the parent start, centered vertically with 8dp top and bottom margins.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

val IconConstraintBlock: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start, margin = 16.dp)
    top.linkTo(parent.top, margin = 8.dp)
    bottom.linkTo(parent.bottom, margin = 8.dp)
}
