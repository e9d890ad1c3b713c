/*
 * Constraint block that pins a composable to its parent's top-start corner.
 */
package app.meme.widget

import androidx.constraintlayout.compose.ConstrainScope

private val ConstrainAnchorsBlock: ConstrainScope.() -> Unit = {
    top.linkTo(anchor = parent.top)
    start.linkTo(anchor = parent.start)
}
