package feed.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * This links three anchors of the scope to anchors of constraints, all with zero numeric
 * arguments. The third pairs bottom with top.
 */
internal class ConstraintBinder(
    private val constraints: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(this.constraints.start)
        scope.end.linkTo(this.constraints.end)
        scope.bottom.linkTo(this.constraints.top)
    }
}
