package app.character.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ab sits 32dp from the passed reference's adm, while aay and acuf follow the parent edges.
 */
class ChipConstraints(
    private val references: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.ab.linkTo(references.adm, margin = 32.dp)
        scope.aay.linkTo(scope.parent.aay)
        scope.acuf.linkTo(scope.parent.acuf)
    }
}
