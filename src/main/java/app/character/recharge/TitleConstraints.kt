package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.b_2

class TitleConstraints(
    private val references: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Every link uses 24dp except adm, which keeps 12dp to the parent; ab hangs off the passed
     * reference.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.aay.linkTo(scope.parent.aay, margin = 24.dp)
        scope.acuf.linkTo(scope.parent.acuf, margin = 24.dp)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
        scope.ab.linkTo(references.adm, margin = 24.dp)
        scope.adm.linkTo(scope.parent.adm, margin = 12.dp)
    }
}
