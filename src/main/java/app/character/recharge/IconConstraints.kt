package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * A shared constraint block; both links sit 19dp from the parent.
 */
object IconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.ab.linkTo(scope.parent.ab, margin = 19.dp)
        scope.acuf.linkTo(scope.parent.acuf, margin = 19.dp)
    }
}
