package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * A shared constraint block; top and start both sit 19dp from the parent.
 */
object IconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top, margin = 19.dp)
        scope.start.linkTo(scope.parent.start, margin = 19.dp)
    }
}
