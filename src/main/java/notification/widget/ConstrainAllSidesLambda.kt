/*
 * Constraint block pinning the element's top, bottom, start and end to the parent's edges, which
 * centres it on both axes.
 */
package notification.widget

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainAllSidesLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            val parent = parent
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
