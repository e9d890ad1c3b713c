/*
 * Provides a reusable constraint block that links a composable to its parent's bottom, start and
 * end, placing it centred along the bottom edge.
 */
package app.comment.ui

import androidx.constraintlayout.compose.ConstrainScope

private object CenterConstraintBlock : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            bottom.linkTo(parent.bottom)
        }
        with(constraints) {
            start.linkTo(parent.start)
        }
        with(constraints) {
            end.linkTo(parent.end)
        }
    }
}
