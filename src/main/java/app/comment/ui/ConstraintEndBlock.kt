/*
 * Constrains a layout child to the parent's top, bottom and end, leaving its start and width
 * unconstrained.
 */
package app.comment.ui

import androidx.constraintlayout.compose.ConstrainScope

object ConstraintEndBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(scope.parent.end)
    }
}
