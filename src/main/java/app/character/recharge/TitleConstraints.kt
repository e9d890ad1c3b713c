package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class TitleConstraints(
    private val references: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Every link uses 24dp except bottom, which keeps 12dp to the parent; top hangs off the passed
     * reference.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, margin = 24.dp)
        scope.end.linkTo(scope.parent.end, margin = 24.dp)
        scope.width = Dimension.fillToConstraints
        scope.top.linkTo(references.bottom, margin = 24.dp)
        scope.bottom.linkTo(scope.parent.bottom, margin = 12.dp)
    }
}
