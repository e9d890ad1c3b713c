package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Only ab gets a margin, 36dp; aay and acuf align to the parent with none.
 */
object ContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.ab.linkTo(scope.parent.ab, margin = 36.dp)
        scope.aay.linkTo(scope.parent.aay)
        scope.acuf.linkTo(scope.parent.acuf)
    }
}
