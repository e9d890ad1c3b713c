/*
 * Pins all four edges of a composable to its parent; an object is enough because no reference or
 * state is held.
 */
package app.callerix

import androidx.constraintlayout.compose.ConstrainScope

object CaptureOverlayConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parentRef = scope.parent
        scope.top.linkTo(parentRef.top)
        scope.bottom.linkTo(parentRef.bottom)
        scope.end.linkTo(parentRef.end)
        scope.start.linkTo(parentRef.start)
    }
}
