package feed.widget

import androidx.constraintlayout.compose.ConstrainScope

/**
 * This is stateless, so one shared instance is enough. It links four anchors of the scope to the
 * same-named anchors of scope.parent, all with zeros.
 */
internal object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
